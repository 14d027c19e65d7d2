#!/usr/bin/env bash
# Unpacks each AAR's classes into target/classes (Maven puts no AAR on a class path), then packages src/main/res, src/main/assets and the AARs' res/ with Debian's aapt into target/resources.ap_,
# generates the R classes of the AAR packages (their code reads them), and names the APK for Robolectric.
# Usage: resources.sh AARS_DIR TARGET_DIR   (called by Maven in the initialize phase)
set -euo pipefail
aars=$1; target=$2; base=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
mkdir -p "$target/classes"
res_args=(); packages=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar" classes.jar res AndroidManifest.xml)
    [ ! -f "$dir/classes.jar" ] || (cd "$target/classes" && jar xf "$dir/classes.jar")
  fi
  [ -d "$dir/res" ] || continue
  res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$gen" -F "$target/resources.ap_"
# The first commit holds its own R classes for these packages; the one aapt makes for the app package is not needed.
find "$gen" -name R.java -path '*/com/kaifei/*' -delete
config=$target/test-classes/com/android/tools
mkdir -p "$config"
printf 'android_resource_apk=%s\n' "$target/resources.ap_" > "$config/test_config.properties"
