#!/usr/bin/env bash
# Puts each unpacked AAR's classes on the class path and runs Debian's aapt over the app's and the
# libraries' resources: R for every package, and the resource APK that Robolectric reads.
set -euo pipefail
target=$1
aars=$target/aars
mkdir -p "$target/classes" "$target/monitor-classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=() packages=com.belnerex.junkdrawer:com.belnerex.tcandroidviewslib
for file in "$aars"/*.aar "$aars"/*.apklib; do
  dir=${file%.*}/
  [ -d "$dir" ] || unzip -qo "$file" -d "$dir"
  out=$target/classes
  case $dir in *.monitor-*) out=$target/monitor-classes ;; esac
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    case $file in *.apklib) continue ;; esac
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$out"
  done
  case $dir in *.monitor-*) continue ;; esac
  if [ -d "$dir"res ] && [ -n "$(ls -A "$dir"res)" ]; then
    res_args+=(-S "$dir"res)
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir"AndroidManifest.xml | head -1)
  fi
done
# Of the viewpagerindicator apklib's sources the app uses the circle indicator alone.
mkdir -p "$target/generated-sources/r/com/viewpagerindicator"
cp "$aars"/com.viewpagerindicator.library-2.4.1/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java "$target/generated-sources/r/com/viewpagerindicator/"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.belnerex.pirateship
PROPS
