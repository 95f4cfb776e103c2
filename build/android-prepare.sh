#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (see ../shared/BUILD.md): unpack the AARs that Maven copied,
# put their classes on the class path (test-only ones on the test class path), fix the two forms in their
# resources that aapt v1 cannot read, and compile all resources with Debian's aapt into target/resources.ap_
# and R classes for every library package. The app's own R class is the committed one.
# Usage: android-prepare.sh TARGET_DIR BASE_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1 basedir=$2 framework=$3
aars=$target/aars unpacked=$target/aar-unpacked gen=$target/generated-sources/r
rm -rf "$unpacked" "$gen"
mkdir -p "$unpacked" "$gen" "$target/aapt" "$target/classes" "$target/test-classes"
res_args=()
packages=()
for scope in main test; do
  for aar in "$aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    # The test copy holds the main AARs too.
    if [ "$scope" = test ] && [ -e "$aars/main/$name.aar" ]; then continue; fi
    dir=$unpacked/$name
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    # A placeholder for an AAR-only coordinate is no AAR.
    [ -f "$dir/AndroidManifest.xml" ] || continue
    classes=$target/classes
    [ "$scope" = test ] && classes=$target/test-classes
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
for classes in "$target/classes" "$target/test-classes"; do
  rm -f "$classes"/META-INF/*.SF "$classes"/META-INF/*.RSA "$classes"/META-INF/*.DSA "$classes"/module-info.class
done
# aapt v1 knows the framework of API 29, which has no special-use service type (API 34); Robolectric reads the
# manifest itself, with it.
sed 's#android:foregroundServiceType="specialUse"##' "$basedir/src/main/AndroidManifest.xml" > "$target/aapt/AndroidManifest.xml"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$target/aapt/AndroidManifest.xml" -I "$framework" \
  -S "$basedir/src/main/res" "${res_args[@]}" \
  -J "$gen" --extra-packages "$extra" \
  -F "$target/resources.ap_" --output-text-symbols "$target"
# The committed R class of the app stays; aapt's copy would clash with it.
rm -f "$gen/is/renrolor/R.java"
