#!/usr/bin/env bash
# Run by Maven (generate-sources) in target/: unpacks the AARs onto the class paths, makes R and the
# resources apk with Debian's aapt, and writes Robolectric's test_config.properties.
set -e
base=$1
rm -rf aar gen; mkdir -p aar gen assets classes test-classes/com/android/tools
unpack() {
    for f in "$1"/*.aar; do
        d=aar/$(basename "$f" .aar); mkdir -p "$d"; unzip -qo "$f" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi; done
    done
}
unpack aar-main classes
unpack aar-test test-classes
res=() pkgs=com.jalvino.jkqb.download
for d in aar/*; do
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -A assets -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.ap_ --extra-packages "$pkgs"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=%s\n' \
    "$PWD/resources.ap_" "$base/src/main/AndroidManifest.xml" "$PWD/assets" com.solsavik.borrowmoney.indonesia \
    > test-classes/com/android/tools/test_config.properties
