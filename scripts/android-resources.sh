#!/usr/bin/env bash
# Unpacks the androidx AARs (classes into target/classes, resources per library) and compiles the
# app's resources with Debian's aapt v1: target/aapt/resources.ap_ for Robolectric, and the R classes
# of the libraries into target/generated-sources/aapt. The app's own R is the committed R.java.
set -euo pipefail
base="$1"; target="$2"; framework="$3"
aars="$target/aar"; classes="$target/classes"; gen="$target/generated-sources/aapt"
mkdir -p "$aars" "$classes" "$gen" "$target/aapt"

for file in "$target"/aar-files/*.aar; do
  name="$(basename "$file" .aar)"
  [ -d "$aars/$name" ] && continue
  unzip -q -o "$file" -d "$aars/$name"
  for jar in "$aars/$name/classes.jar" "$aars/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -n "$jar" -d "$classes"
  done
  # aapt v1 knows only <item type="id">, not aapt2's <id name=".."/>.
  if [ -d "$aars/$name/res" ]; then
    find "$aars/$name/res" -path '*/values*/*.xml' -exec \
      sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' {} +
  fi
done

# framework-res (API 29) lacks two attributes that androidx and the manifest use.
supplement="$target/aapt/supplement"
if [ ! -f "$supplement.apk" ]; then
  mkdir -p "$supplement/res/values"
  printf '%s\n' '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' \
    > "$supplement/AndroidManifest.xml"
  cat > "$supplement/res/values/public.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <attr name="dataExtractionRules" format="reference"/>
  <public type="attr" name="lStar" id="0x01010647"/>
  <public type="attr" name="dataExtractionRules" id="0x0101063e"/>
</resources>
XML
  aapt package -f -x -M "$supplement/AndroidManifest.xml" -S "$supplement/res" -F "$supplement.apk" 2>/dev/null
fi

rm -f "$target/aapt/resources.ap_"
args=()
for res in "$aars"/*/res; do args+=(-S "$res"); done
# Assets are stored uncompressed (-0 ""), as openFd needs.
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets" -0 "")
packages="androidx.activity:androidx.autofill:androidx.compose.foundation:androidx.compose.material3:androidx.compose.ui:androidx.compose.ui.graphics:androidx.core:androidx.core.viewtree:androidx.customview.poolingcontainer:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate:androidx.startup"
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
  -I "$supplement.apk" -I "$framework" --extra-packages "$packages" \
  -F "$target/aapt/resources.ap_" -J "$gen" 2>&1 | grep -v 'entry count inconsistent' || true
[ -f "$target/aapt/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }
# The committed src/main/java/com/example/R.java is the app's R (res/values/public.xml pins its ids).
rm -f "$gen/com/example/R.java"
