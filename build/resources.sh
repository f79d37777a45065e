#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar/<scope>/, puts their classes on the
# class path (compile scope into target/classes, test scope into target/test-classes), and makes R.java for
# the app and every library package plus the resource APK that Robolectric loads, in one aapt run.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
unpacked=$target/aar-unpacked
gen=$target/generated-sources/r
generated_res=$target/generated-res
mkdir -p "$unpacked" "$gen" "$target/classes" "$target/test-classes" "$generated_res/raw"

res_args=(-S src/main/res)
packages=()
for scope in compile test; do
  [ -d "$target/aar/$scope" ] || continue
  case $scope in compile) classes=$target/classes ;; *) classes=$target/test-classes ;; esac
  for aar in "$target/aar/$scope"/*.aar; do
    dir=$unpacked/$(basename "$aar" .aar)
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; unzip -q -o "$aar" -d "$dir"
    fi
    # unzip exits 11 for a jar that holds nothing but META-INF
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    [ "$scope" = compile ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages+=("$package")
  done
done

# The face cascades come from Debian's opencv-data package (not committed).
for cascade in /usr/share/opencv4/haarcascades/haarcascade_frontalface_alt.xml \
               /usr/share/opencv4/lbpcascades/lbpcascade_frontalface.xml; do
  [ -f "$cascade" ] && cp -u "$cascade" "$generated_res/raw/"
done
if [ -n "$(ls -A "$generated_res/raw")" ]; then res_args+=(-S "$generated_res"); fi

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay "${res_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -M src/main/AndroidManifest.xml -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_"
