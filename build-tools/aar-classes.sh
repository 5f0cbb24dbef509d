#!/usr/bin/env bash
# Extract classes.jar and libs/*.jar of every AAR in AAR_DIR into OUT_DIR (a class-path folder).
# Usage: aar-classes.sh AAR_DIR OUT_DIR
set -euo pipefail
shopt -s nullglob
aars=$1; out=$2; tmp=$aars/.x
mkdir -p "$out"
n=0
for a in "$aars"/*.aar; do
  rm -rf "$tmp"; mkdir -p "$tmp"
  if command -v unzip >/dev/null; then unzip -qo "$a" 'classes.jar' 'libs/*' -d "$tmp" >/dev/null 2>&1 || [ $? -eq 11 ]
  else (cd "$tmp" && jar xf "$a"); fi
  for j in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$j" ] || continue   # e.g. the root AAR of a Kotlin-multiplatform library has no classes
    if command -v unzip >/dev/null; then unzip -qo "$j" -d "$out" -x 'META-INF/MANIFEST.MF' >/dev/null 2>&1 || [ $? -eq 11 ]
    else (cd "$out" && jar xf "$j"); fi
  done
  n=$((n+1))
done
rm -rf "$tmp"
echo "aar-classes: classes of $n AARs -> $out"
