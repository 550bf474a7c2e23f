#!/usr/bin/env bash
# Compiles src/main/res with the res/ of every unpacked AAR (../libs/target/aar) by aapt:
# R.java for the app, for the packages the code takes R from and for each library, the resource
# package for Robolectric, and the test_config.properties that points Robolectric at it.
# public.xml, made by public_ids.py, keeps the ids of the first commit's resource tables.
set -euo pipefail
root=$(cd .. && pwd)
target=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
res_dirs=("$root/src/main/res")
packages=(unnamed com.jalrilio.magic)
for aar in "$root"/libs/target/aar/*/; do
    [ -d "$aar/res" ] && res_dirs+=("$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
rm -rf "$target/generated-res"
python3 public_ids.py "$target/generated-res" "${res_dirs[@]}"
args=(-S "$target/generated-res")
for dir in "${res_dirs[@]}"; do args+=(-S "$dir"); done
[ -d "$root/src/main/assets" ] && args+=(-A "$root/src/main/assets")
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" "${args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.selronex.videoedit
PROPS
