#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/, puts their classes on the class path and
# runs Debian's aapt once over the app's and the libraries' resources: R sources for the app,
# the libraries and com.facebook, plus the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
T=${1:-target}
rm -rf $T/aars $T/generated-sources/r
mkdir -p $T/aars $T/classes $T/aar-test-classes $T/generated-sources/r

unpack() { # $1 = folder of .aar files, $2 = where the classes go
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$T/aars/$name"
    for jar in "$T/aars/$name/classes.jar" "$T/aars/$name"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
    done
    rm -f "$2/module-info.class"
  done
}
unpack $T/aar-files $T/classes
unpack $T/aar-files-test $T/aar-test-classes

res_args=(-S src/main/res)
packages=com.facebook
for dir in $T/aars/*/; do
  [ -d "$dir/res" ] || continue
  [ -n "$(ls -A "$dir/res")" ] || continue
  for f in "$dir"res/values*/*.xml; do
    [ -e "$f" ] && sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$f"
  done
  res_args+=(-S "${dir}res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  packages="$packages:$pkg"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res_args[@]}" --extra-packages "$packages" \
  -J $T/generated-sources/r -F $T/resources.ap_
