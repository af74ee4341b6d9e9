#!/bin/bash
# Installs Debian's aapt and android-framework-res when missing, then resolves the androidx graph of profile "a" by graph collection only (its POMs name AAR-only
# artifacts as jars), aligns versions, fetches the artifacts flat, unpacks their classes into
# target/classes, links all res with aapt into target/app.ap_ and compiles every R class.
set -euo pipefail
cd "$(dirname "$0")/.."
[ -f /usr/share/android-framework-res/framework-res.apk ] && command -v aapt >/dev/null ||
  { apt-get update -q && apt-get install -y -q aapt android-framework-res; }
T=$PWD/target A=$PWD/target/a M2=${M2_REPO:-$HOME/.m2/repository} D=org.apache.maven.plugins:maven-dependency-plugin:3.8.1
rm -rf $A $T/r; mkdir -p $A $T/r $T/classes
mvn -q -B -Pa $D:collect -DoutputFile=$A/d1.txt
# highest version per artifact (a KMP root with its -android/-jvm part); per group for the groups Gradle aligns
list() { awk -F: 'function gt(a,b,  x,y,i){split(a,x,".");split(b,y,".");for(i=1;i<=3;i++)if(x[i]+0!=y[i]+0)return x[i]+0>y[i]+0;return 0}
 $1~/^ *androidx\./{sub(/^ +/,"",$1);k=$1~/lifecycle|activity|compose|collection/?$1:$1":"$2;sub(/-(android|jvm)$/,"",k);if(gt($4,m[k]))m[k]=$4;if(gt($4,o[$1":"$2]))o[$1":"$2]=$4;kk[$1":"$2]=k}
 END{for(a in kk)print a":"o[a]":"m[kk[a]]}' $1 | sort; }
dep() { echo "<dependency><groupId>$1</groupId><artifactId>$2</artifactId><version>$3</version><type>$4</type>${5:-}</dependency>"; }
# pass 2: the same direct dependencies with every collected artifact managed at its aligned version
{ echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>a</artifactId><version>1</version><dependencyManagement><dependencies>'
  list $A/d1.txt | while IFS=: read g a o v; do dep $g $a $v jar; dep $g $a $v aar; done
  echo '</dependencies></dependencyManagement>'; sed -n '/<id>a</,/<\/profile>/p' pom.xml | sed -n '/^<dependencies>/,/^<\/dependencies>/p'; echo '</project>'; } > $A/pom.xml
mvn -q -B -f $A/pom.xml $D:collect -DoutputFile=$A/d2.txt
X='<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
{ echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>a</artifactId><version>1</version><dependencies>'
  list $A/d2.txt | while IFS=: read g a o v; do
    p=$(sed -n 's:.*<packaging>\(.*\)</packaging>.*:\1:p' $M2/${g//.//}/$a/$o/$a-$o.pom); dep $g $a $v ${p:-jar} "$X"; done
  echo '</dependencies></project>'; } > $A/pom.xml
mvn -q -B -f $A/pom.xml $D:copy-dependencies -Dmdep.prependGroupId -DoutputDirectory=$A/lib
P=; S=
for f in $A/lib/*; do
  case $f in
  *.jar) unzip -qo $f -d $T/classes -x META-INF/MANIFEST.MF 2>/dev/null ;;
  *.aar) d=$A/x/$(basename $f .aar); mkdir -p $d; unzip -qo $f -d $d
    for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes -x META-INF/MANIFEST.MF 2>/dev/null; done
    [ -d $d/res ] && S="$S -S $d/res" && find $d/res -path '*/values*.xml' -exec sed -i 's:<id name=:<item type="id" name=:;/"android:lStar"/d' {} +
    [ -s $d/R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)" ;;
  esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/r -F $T/app.ap_ --extra-packages ${P#:}
javac -nowarn -d $T/classes $(find $T/r -name '*.java')
