#!/usr/bin/env bash
# Stand-in for the open bank's (农行) signing side: signs with stubs/open_bank_sm.key, the key of src/main/resources/open_bank_sm.cer.
# stubs/open_bank.sh TEXT          base64 SM3withSM2 signature of TEXT's UTF-8 bytes (for verifySignData)
# stubs/open_bank.sh -sha256 TEXT  the same over computeSHA256(TEXT) (for verifySignDataWithSHA256)
set -eo pipefail
key="$(dirname "$0")/open_bank_sm.key"
text="$1"
if [ "$1" = "-sha256" ]; then
    text=$(printf '%s' "$2" | openssl dgst -sha256 -binary | base64 -w0)
fi
printf '%s' "$text" | openssl dgst -sm3 -sign "$key" -sigopt distid:1234567812345678 | base64 -w0
echo
