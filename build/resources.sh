#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/aar (classes into the class folders), makes every R class and
# the resource APK with Debian's aapt, and writes Robolectric's test config and the stand-in's key store.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=(-S "$root/src/main/res")
for a in $(find "$t/aar" -name '*.aar' | sort); do
  d=$t/aar-x/$(basename "$a" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "$a")
  out=$t/classes
  case $(basename "$a") in monitor-*|espresso-idling-resource-*) out=$t/test-classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$out" && jar xf "$j"); fi
  done
  if [ -d "$d/res" ]; then
    # aapt v1 does not know three newer constructs; these rewrites keep their meaning.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#="@id/#="@+id/#g' {} +
    res+=(-S "$d/res")
  fi
done
packages=androidx.core:androidx.appcompat:androidx.appcompat.resources:androidx.fragment:androidx.biometric
packages+=:androidx.browser:androidx.cardview:androidx.constraintlayout.widget:androidx.coordinatorlayout
packages+=:androidx.credentials:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate
packages+=:androidx.recyclerview:androidx.transition:androidx.viewpager2:com.google.android.material
packages+=:com.facebook.common:com.facebook.login
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -I "$fw" "${res[@]}" \
  --custom-package com.application.yongbao --extra-packages "$packages" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.application.yongbao
PROPS
if [ ! -f "$t/stub.jks" ]; then
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api-server.example \
    -ext SAN=dns:api-server.example,dns:api.myip.com,dns:api.pushy.me,dns:localhost,ip:127.0.0.1 \
    -keystore "$t/stub.jks" -storepass changeit -keypass changeit >/dev/null 2>&1
fi
