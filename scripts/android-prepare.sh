#!/usr/bin/env bash
# Readies the Android side of the build, called by Maven in generate-sources with the target directory:
# fetches React Native 0.59.10's AAR from its npm package, unpacks every AAR's classes into target/classes,
# and has Debian's aapt make R (com.obratec, com.td.klinelibrary, com.github.taltenix.rncharts and each
# AAR's package) and the resource apk that Robolectric loads.
set -euo pipefail
TARGET="$1"
BASE="$(cd "$(dirname "$0")/.." && pwd)"
AARS="$TARGET/aars"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$AARS" "$TARGET/classes" "$TARGET/generated-sources/r" "$TARGET/android"

RN_AAR="$AARS/com.facebook.react.react-native-0.59.10.aar"
if [ ! -f "$RN_AAR" ]; then
    mkdir -p "$TARGET/npm"
    (cd "$TARGET/npm" && npm pack react-native@0.59.10 --silent >/dev/null)
    tar -xzf "$TARGET/npm/react-native-0.59.10.tgz" -C "$TARGET/npm" \
        package/android/com/facebook/react/react-native/0.59.10/react-native-0.59.10.aar
    cp "$TARGET/npm/package/android/com/facebook/react/react-native/0.59.10/react-native-0.59.10.aar" "$RN_AAR"
fi

RES_ARGS=()
PACKAGES="com.td.klinelibrary:com.github.taltenix.rncharts"
for aar in "$AARS"/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$TARGET/aar-unpacked/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$TARGET/classes" -x 'META-INF/*'
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$TARGET/classes" -x 'META-INF/*'
        done
    fi
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
    # androidx.core 1.0.0 redefines support-compat attributes: its R class comes from --extra-packages alone
    if [ -d "$dir/res" ] && [[ "$name" != androidx.* ]]; then
        RES_ARGS+=(-S "$dir/res")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M "$BASE/src/main/AndroidManifest.xml" \
    -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
    -A "$BASE/src/main/assets" \
    -I "$FRAMEWORK" \
    -J "$TARGET/generated-sources/r" \
    -F "$TARGET/android/resources.ap_" \
    --extra-packages "$PACKAGES"
