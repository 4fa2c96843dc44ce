#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class path, links the app's resources with theirs through
# Debian's aapt (R for the app and for every library package with resources, and the resource apk),
# and tells Robolectric where the app is.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack_classes() { # $1: folder of AAR files, unpacked into $1/../<aar name>, $2: class output folder
    for file in "$1"/*.aar; do
        [ -f "$file" ] || continue
        aar="$(dirname "$1")/aars/$(basename "$file" .aar)/"
        mkdir -p "$aar" && unzip -qo "$file" -d "$aar"
        for jar in "$aar"classes.jar "$aar"libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
        done
    done
    return 0
}
unpack_classes "$target/aar-files" "$target/classes"
unpack_classes "$target/test-aar-files" "$target/test-classes"

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aars/*/; do
    if [ -d "${aar}res" ] && [ -n "$(ls -A "${aar}res")" ]; then
        res_args+=(-S "${aar}res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${aar}AndroidManifest.xml" | head -1)")
    fi
done

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.lanlanex.carbontv
PROPS
