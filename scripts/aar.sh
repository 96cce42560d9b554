#!/bin/sh
# Unpacks the AAR dependencies (copied to target/aar by maven-dependency-plugin) onto the
# class path and links the app's and the AARs' resources with aapt into R.java and
# target/resources.ap_ (read by Robolectric through test_config.properties).
set -e
APP_PACKAGE="$1"
T="${2:-target}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r" "$T/classes/assets"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r"
RES_ARGS=""
PACKAGES=""
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$T/aar-x/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml 2>/dev/null || true
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes" -x 'META-INF/*' || true
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # The old support library (only its classes are needed, for Glide 3's type checks) clashes with
  # androidx's attributes: its resources are not linked.
  case "$pkg" in android.support.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    RES_ARGS="$RES_ARGS -S $dir/res"
    [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
  fi
done
PACKAGES="com.welrilio.sap$PACKAGES"
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
# An APK's class loader also finds its assets under assets/ (logback-android reads assets/logback.xml so).
[ -d src/main/assets ] && cp -r src/main/assets "$T/classes/"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res $RES_ARGS $ASSETS \
  --extra-packages "$PACKAGES" \
  -I "$FRAMEWORK" -F "$T/resources.ap_"
