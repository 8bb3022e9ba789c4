#!/usr/bin/env bash
# Called by Maven (pom.xml) at generate-sources:
#   aapt.sh AAR_DIR OUT_DIR CLASSES_DIR TEST_AAR_DIR
# Unpacks every AAR, puts its classes where javac and the tests see them, and makes R and the
# resource apk from the app's res plus each AAR's res with Debian's aapt.
set -euo pipefail
aars=$1 out=$2 classes=$3 test_aars=$4
base=$(cd "$(dirname "$0")" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$out" && mkdir -p "$out/aar" "$out/gen" "$classes" "$out/test-classes/com/android/tools"
res_dirs=(-S "$base/src/main/res")
packages=()
for aar in "$aars"/*.aar; do
    dir="$out/aar/$(basename "$aar" .aar)"
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$classes"
    [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    # android.support.v7.recyclerview.R ships with the app; res/values/public.xml pins its ids
    if [ -f "$dir/R.txt" ] && [ "$package" != android.support.v7.recyclerview ]; then
        packages+=("$package")
    fi
done

# The tests' AARs (androidx.test) give their classes to the tests alone (pom.xml, surefire)
for aar in "$test_aars"/*.aar; do
    unzip -q -o -p "$aar" classes.jar > "$out/test.jar"
    unzip -q -o "$out/test.jar" -x 'META-INF/*' -d "$out/test-classes"
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${res_dirs[@]}" -I "$framework" \
    -J "$out/gen" -F "$out/resources.ap_" \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.nordelor.GamesWallpapers
EOF
