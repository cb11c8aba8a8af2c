#!/usr/bin/env bash
# Android resource step of the Maven build (run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin:copy-dependencies has copied every AAR to target/aars/).
#
#   usage: aapt-build.sh <basedir> <build-dir> <framework-res.apk>
#
# Produces
#   <build-dir>/aars/<name>/                      each target/aars/<name>.aar unpacked
#   <build-dir>/classes/                          every AAR's classes.jar (+ libs/*.jar) unpacked: javac and
#                                                 surefire see them, as target/classes is on both class paths
#   <build-dir>/aapt/res/<aar>/                   each AAR's res/, patched for aapt v1 (see fix_res)
#   <build-dir>/aapt/res/_ids/values/ids.xml      every @+id/ of the AARs' and the app's res, declared up front
#   <build-dir>/generated-sources/aapt/**/R.java  final R for the app package and for each AAR package
#                                                 that has resources (--extra-packages): same ids everywhere
#   <build-dir>/aapt/resources.ap_                the binary resource package Robolectric loads
#   <build-dir>/generated-test-resources/aapt/com/android/tools/test_config.properties
set -euo pipefail

base=$1
build=$2
framework=$3

manifest=$base/src/main/AndroidManifest.xml
appres=$base/src/main/res
assets=$base/src/main/assets
aars=$build/aars
work=$build/aapt
gen=$build/generated-sources/aapt
classes=$build/classes
props=$build/generated-test-resources/aapt/com/android/tools

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$work" "$gen" "$props"
mkdir -p "$work/res" "$gen" "$classes" "$props"

# aapt v1 (Android 10) cannot read some things that aapt2-era AARs contain:
#  - <id name="x"/> in values        -> "Found tag id where item is expected"
#  - <attr name="android:x" format=> -> "Attribute "android:x" has already been defined"
fix_res() {
  find "$1" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
}

resdirs=()
packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$aars/$name
  rm -rf "$dir"
  unzip -qo "$aar" -d "$dir"
  # classes
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  # resources
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$work/res/$name"
    fix_res "$work/res/$name"
    resdirs+=(-S "$work/res/$name")
  fi
  # an R class for every AAR whose R.txt lists symbols (its classes reference <package>.R)
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

# aapt v1 knows an id only once a values file declares it or an XML file it has already
# compiled says @+id/: a forward reference (material's layouts have them) or a <public type="id">
# in the app's public.xml fails. So declare every @+id/ of the AARs and of the app in values.
mkdir -p "$work/res/_ids/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  { grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$work/res" "$appres" || true; } | sed 's#@+id/##' | sort -u \
    | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$work/res/_ids/values/ids.xml"
resdirs+=(-S "$work/res/_ids")

assetargs=()
[ -d "$assets" ] && assetargs=(-A "$assets")

extra=$(IFS=:; echo "${packages[*]}")

# The app's res/ comes first: it wins over the libraries, and its values/public.xml fixes ids.
# No --non-constant-id: the app's switch statements need constant R fields.
aapt package -f -m \
  -M "$manifest" \
  -I "$framework" \
  -S "$appres" "${resdirs[@]}" \
  --auto-add-overlay \
  ${extra:+--extra-packages "$extra"} \
  "${assetargs[@]}" \
  -J "$gen" \
  -F "$work/resources.ap_"

pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
cat > "$props/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$work/resources.ap_
android_custom_package=$pkg
EOF
echo "aapt-build: ${#packages[@]} library R packages, $(( ${#resdirs[@]} / 2 )) library res dirs -> $work/resources.ap_"
