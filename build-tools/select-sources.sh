#!/usr/bin/env bash
# Copy (as hard links) the parts that are in the build (paths relative to src/main/java, stubs and src/test/java;
# "." = all) into TARGET/src, TARGET/stubs-src and TARGET/test-src, the source roots that kotlinc and javac compile.
# Compiler messages name these copies: edit the file of the same path under src/main/java, stubs or src/test/java.
# Usage: select-sources.sh BASEDIR TARGET "PART PART ..."
set -euo pipefail
base=$1; target=$2; parts=$3
for pair in "src/main/java:src" "stubs:stubs-src" "src/test/java:test-src"; do
  from=$base/${pair%%:*}; to=$target/${pair##*:}
  rm -rf "$to"; mkdir -p "$to"
  [ -d "$from" ] || continue
  for p in $parts; do
    [ -e "$from/$p" ] || continue
    mkdir -p "$to/$(dirname "$p")"
    cp -al "$from/$p" "$to/$(dirname "$p")/"
  done
done
echo "select-sources: $parts"
