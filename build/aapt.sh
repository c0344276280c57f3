#!/usr/bin/env bash
# Unpacks the AARs Maven copied: their classes go on the class path, their resources with the app's
# through Debian's aapt, which makes R for the app and each library package.
set -e
T=target
res=(); pkgs=()
for kind in aars test-aars; do
    out=$T/classes; [ $kind = test-aars ] && out=$T/test-classes
    mkdir -p $out
    for aar in $T/$kind/*.aar; do
        [ -e "$aar" ] || continue
        d=$T/unpacked/$(basename "$aar" .aar)
        rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qqo "$jar" -d $out -x 'META-INF/*'
        done
        if [ $kind = aars ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
            sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$d"/res/values*/*.xml 2>/dev/null || true
            res+=(-S "$d/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        fi
    done
done
mkdir -p $T/generated-sources/r
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_ "${assets[@]}"
