#!/usr/bin/env bash
# Makes what Gradle's Android plugin would: unpacks the AARs copied to target/aars (classes into
# target/classes, res beside them), builds the assets, runs Debian's aapt for R and the resource
# apk, writes an R for each library package, and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/../.."
T=target
rm -rf $T/aar $T/assets $T/generated-sources/r
mkdir -p $T/aar $T/assets $T/classes $T/generated-sources/r $T/test-classes/com/android/tools

res_args=()
packages=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    unzip -q -o "$aar" -d "$dir"
    out=$T/classes
    case $name in androidx.test.*) out=$T/test-classes;; esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $out
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    if [ -d "$dir/res" ]; then
        # aapt v1 rejects a few newer forms in the libraries' resources.
        find "$dir/res" -name '*.xml' -path '*/values*' -exec perl -0pi -e \
            's#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g; s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="$1"#g; s#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="$1"#g' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +
        res_args+=(-S "$dir/res")
    fi
done

# Assets: the Quran text from the npm package quran-json, and the hand-made ones.
Q=$T/npm/node_modules/quran-json
[ -d $Q ] || npm install --silent --no-save --no-package-lock --prefix $T/npm quran-json@3.1.2
node src/build/make-assets.js $Q $T/assets
cp -r src/main/assets/. $T/assets/

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    -F $T/app.ap_ --custom-package com.taldevel.easyquranhafiz -A $T/assets \
    -S src/main/res "${res_args[@]}"

# The app's R holds every library's resources; each library's R extends its classes.
R=$T/generated-sources/r/com/taldevel/easyquranhafiz/R.java
perl -pi -e 's/public static final class/public static class/' $R
classes=$(sed -n 's/.*public static class \([a-z]*\) {.*/\1/p' $R)
for p in $(printf '%s\n' "${packages[@]}" | sort -u); do
    mkdir -p $T/generated-sources/r/${p//.//}
    {
        echo "package $p;"
        echo "public final class R {"
        for c in $classes; do echo "    public static class $c extends com.taldevel.easyquranhafiz.R.$c {}"; done
        echo "}"
    } > $T/generated-sources/r/${p//.//}/R.java
done

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.taldevel.easyquranhafiz
PROPS
