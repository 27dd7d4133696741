#!/usr/bin/env bash
# Unpacks the AARs and the pull-to-refresh apklib that maven-dependency-plugin copied into
# target/aar, puts their classes on the class path (target/classes, or target/test-classes for
# test-only AARs), turns the Android resources into R with aapt, and writes the config that
# Robolectric reads its binary resources from.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "missing $framework: apt-get install aapt android-framework-res" >&2; exit 1; }
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$base/src/main/assets"

res_args=()
packages=()
unpack() { # $1 = aar folder, $2 = class folder
  find "$target/aar/$1" -name '*.aar' | sort | while read -r aar; do
    rel=${aar#"$target/aar/$1/"}
    dir="$target/aar-unpacked/$1/$(basename "$aar" .aar)-$(echo "$rel" | md5sum | cut -c1-8)"
    # an AAR that the main build already has needs no second copy for the tests
    [ "$1" = test ] && [ -f "$target/aar/main/$rel" ] && continue
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
      done
    fi
    echo "$dir"
  done
}
for dir in $(unpack main "$target/classes"); do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
unpack test "$target/test-classes" > /dev/null

apklib=$(find "$target/aar/main" -name '*.apklib' | head -1)
if [ -n "$apklib" ]; then
  [ -d "$target/apklib" ] || unzip -qo "$apklib" -d "$target/apklib"
  res_args+=(-S "$target/apklib/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target/apklib/AndroidManifest.xml" | head -1)")
fi

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" -I "$framework" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/app.ap_"
# com.obsavo.app.Manifest is committed as aapt once wrote it: keep that copy.
rm -f "$target/generated-sources/r/com/obsavo/app/Manifest.java"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/app.ap_
android_custom_package=com.obsavo.app
PROPS
