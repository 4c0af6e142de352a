#!/usr/bin/env bash
# Run by Maven (generate-sources). Puts the classes of the AARs that Maven copied into target/aars
# on the class path, compiles the app's resources together with theirs (Debian's aapt), writes R for
# the app and every library package, the resource apk, and the test config Robolectric reads.
set -euo pipefail
app_package=$1
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
work=$target/aars/unpacked
mkdir -p "$work" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() { # unpack <aar> <classes dir>
    local dir=$work/$(basename "$(dirname "$1")")
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$2" > /dev/null 2>&1
    done
    return 0
}

res_dirs=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aars/main/*/*.aar; do
    unpack "$aar" "$target/classes"
    dir=$work/$(basename "$(dirname "$aar")")
    [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in "$target"/aars/test/*/*.aar; do
    [ -f "$aar" ] && unpack "$aar" "$target/test-classes"
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${res_dirs[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"
# The app keeps its own Manifest.java (the permission names).
rm -f "$target/generated-sources/r/${app_package//.//}/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$app_package
EOF
