#!/usr/bin/env bash
# Starts the example: builds the validator, starts snmpd with example/snmpd.conf on
# 127.0.0.1:16161, runs validator.Validator on example/validation.xml, stops snmpd and exits with
# the validator's status.
cd "$(dirname "$0")/.." || exit 1
mvn -q -DskipTests package || exit 1
snmpd -f -Lf /dev/null -C -c example/snmpd.conf udp:127.0.0.1:16161 &
agent=$!
sleep 1
java -cp "target/classes:target/lib/*" validator.Validator \
  src/main/resources/validator/mibvalidation.xsd example/validation.xml
status=$?
kill $agent
exit $status
