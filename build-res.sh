#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes go onto the class path
# (target/classes, or target/test-classes for the test's), and aapt links their resources with
# the app's into target/resources.ap_ and makes R for the app and every AAR package.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar/x && mkdir $t/aar/x
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=()
pkgs=()
for kind in main test; do
    out=$t/classes
    [ $kind = test ] && out=$t/test-classes
    for aar in $t/aar/$kind/*.aar; do
        d=$t/aar/x/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d $out
        done
        if [ $kind = main ]; then
            [ -d "$d/res" ] && res+=(-S "$d/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
