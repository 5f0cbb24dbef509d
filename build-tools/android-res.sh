#!/usr/bin/env bash
# Compile Android resources with aapt (aapt1) and write R.java + Robolectric's test config.
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has copied
# every AAR the app uses to TARGET/aars/*.aar (aapt -I is Debian's framework-res.apk, API 29).
#  1. unpacks each AAR's res/, AndroidManifest.xml and R.txt to TARGET/aars/<name>/;
#  2. copies the app's src/main/res to TARGET/aapt/res (src/ is never touched) and makes all of them
#     acceptable to aapt1 (aapt1-compat.py: AARs' res are written for aapt2);
#  3. aapt: app res first (it wins), then each AAR's res -> TARGET/aapt/resources.ap_ + TARGET/aapt/R.txt;
#  4. gen-r.py: R.java for the app package and the extra app packages (all symbols) and for every AAR
#     package that has resources (its own symbols only) -> TARGET/generated-sources/r;
#  5. writes TARGET/test-classes/com/android/tools/test_config.properties so Robolectric finds the apk.
# Usage: android-res.sh BASEDIR TARGET APP_PACKAGE FRAMEWORK_RES_APK [EXTRA_APP_PACKAGES colon-separated]
set -euo pipefail
shopt -s nullglob
base=$1; target=$2; pkg=$3; framework=$4; extra=${5:-}
[ -f "$framework" ] || { echo "android-res.sh: $framework missing (apt-get install -y android-framework-res)" >&2; exit 1; }
tools=$(cd "$(dirname "$0")" && pwd)
aapt=${AAPT:-aapt}
aars=$target/aars
manifest=$base/src/main/AndroidManifest.xml
gen=$target/generated-sources/r
apk=$target/aapt/resources.ap_

for a in "$aars"/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"
  if command -v unzip >/dev/null; then unzip -qo "$a" 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$d" >/dev/null 2>&1 || [ $? -eq 11 ]
  else (cd "$d" && jar xf "$a"); fi
done

rm -rf "$target/aapt/res"; mkdir -p "$target/aapt"
if [ -d "$base/src/main/res" ]; then cp -r "$base/src/main/res" "$target/aapt/res"; else mkdir -p "$target/aapt/res"; fi
python3 "$tools/aapt1-compat.py" "$target/aapt/res" "$aars"/*/res

res_args=(-S "$target/aapt/res")
for d in "$aars"/*/res; do res_args+=(-S "$d"); done

# the app's assets (src/main/assets) go into the same apk, where Robolectric's AssetManager reads them
asset_args=(); [ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")

rm -rf "$gen" "$target/aapt/r"; mkdir -p "$gen" "$target/aapt/r"
"$aapt" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$framework" "${res_args[@]}" ${asset_args[@]+"${asset_args[@]}"} \
  -J "$target/aapt/r" --output-text-symbols "$target/aapt" -F "$apk"
python3 "$tools/gen-r.py" "$target/aapt/R.txt" "$gen" "$pkg${extra:+:$extra}" "$aars"/*/

props=$target/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$props")"
cat > "$props" <<EOP
android_resource_apk=$apk
android_merged_manifest=$manifest
android_custom_package=$pkg
EOP
echo "android-res.sh: $(( ${#res_args[@]} / 2 )) res folders -> $apk"
