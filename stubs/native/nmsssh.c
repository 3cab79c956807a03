/*
 * nmsssh.c - stand-in for the security library nmsssh, written for this project.
 *
 * Native methods of nmss.sh.NmssSh in plain C with JNI only. ChaCha20 (RFC 8439) is the
 * cipher and SipHash-2-4 the keyed checksum, both written here from their public specifications.
 * userKey and userIv are compressed with SipHash into a ChaCha20 key and nonce whose key stream
 * gives the base keys enc, nonce, tag and sid (decryption receives nothing else).
 * Message, sent as lowercase hex: flags(1) seq(8) salt(8) sid(8) ciphertext(n) tag(8), where
 * flags = 0xA0 | 0x01 if isReplayCheck, seq = per-instance encryption counter, salt = 8 bytes
 * from /dev/urandom and sid = SipHash(sid key, svrKey): svrKey enters the message key through
 * the header and is bound by the tag, so decryption needs no svrKey. The data is XORed with
 * ChaCha20(enc key, SipHash(nonce key, header)); tag = SipHash(tag key, header | ciphertext),
 * so a wrong key or a changed text yields NULL. With isReplayCheck the decrypting instance
 * accepts each seq once (window of the last 64 numbers). Instances are not thread-safe.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define HDR_LEN     25
#define TAG_LEN     8
#define FLAG_BASE   0xA0
#define FLAG_REPLAY 0x01
#define MAX_PLAIN   (INT32_MAX / 2 - HDR_LEN - TAG_LEN)

typedef struct {
    uint64_t send_seq;  /* last sequence number used for encryption */
    uint64_t recv_top;  /* highest sequence number accepted with replay check */
    uint64_t recv_mask; /* bit i set: recv_top - i was accepted */
} nmss_inst;

typedef struct { uint8_t enc[32], nonce[16], tag[16], sid[16]; } nmss_keys; /* base keys */

#define ROTL32(v, n) (((v) << (n)) | ((v) >> (32 - (n))))
#define ROTL64(v, n) (((v) << (n)) | ((v) >> (64 - (n))))

/* Little-endian load and store of n bytes. */
static uint64_t ld(const uint8_t *p, int n)
{
    uint64_t v = 0;
    while (n-- > 0)
        v = v << 8 | p[n];
    return v;
}

static void st(uint8_t *p, uint64_t v, int n)
{
    int i;
    for (i = 0; i < n; i++)
        p[i] = (uint8_t)(v >> 8 * i);
}

/* ChaCha20 block function (RFC 8439, section 2.3). */
#define QR(a, b, c, d) do { \
    a += b; d ^= a; d = ROTL32(d, 16); c += d; b ^= c; b = ROTL32(b, 12); \
    a += b; d ^= a; d = ROTL32(d, 8);  c += d; b ^= c; b = ROTL32(b, 7); } while (0)

static void chacha_block(const uint8_t key[32], uint32_t ctr, const uint8_t nonce[12], uint8_t out[64])
{
    uint32_t s[16] = { 0x61707865, 0x3320646e, 0x79622d32, 0x6b206574 }, x[16];
    int i;
    for (i = 0; i < 8; i++)
        s[4 + i] = (uint32_t)ld(key + 4 * i, 4);
    s[12] = ctr;
    for (i = 0; i < 3; i++)
        s[13 + i] = (uint32_t)ld(nonce + 4 * i, 4);
    memcpy(x, s, sizeof(s));
    for (i = 0; i < 10; i++) {
        QR(x[0], x[4], x[8], x[12]); QR(x[1], x[5], x[9], x[13]);
        QR(x[2], x[6], x[10], x[14]); QR(x[3], x[7], x[11], x[15]);
        QR(x[0], x[5], x[10], x[15]); QR(x[1], x[6], x[11], x[12]);
        QR(x[2], x[7], x[8], x[13]); QR(x[3], x[4], x[9], x[14]);
    }
    for (i = 0; i < 16; i++)
        st(out + 4 * i, x[i] + s[i], 4);
}

/* XORs buf with the ChaCha20 key stream starting at block counter ctr. */
static void chacha_xor(const uint8_t key[32], const uint8_t nonce[12], uint32_t ctr, uint8_t *buf, size_t n)
{
    uint8_t ks[64];
    size_t i;
    for (i = 0; i < n; i++) {
        if (i % 64 == 0)
            chacha_block(key, ctr++, nonce, ks);
        buf[i] ^= ks[i % 64];
    }
}

/* SipHash-2-4: 128-bit key, 64-bit result. */
#define SIPROUND do { \
    v0 += v1; v1 = ROTL64(v1, 13); v1 ^= v0; v0 = ROTL64(v0, 32); \
    v2 += v3; v3 = ROTL64(v3, 16); v3 ^= v2; \
    v0 += v3; v3 = ROTL64(v3, 21); v3 ^= v0; \
    v2 += v1; v1 = ROTL64(v1, 17); v1 ^= v2; v2 = ROTL64(v2, 32); } while (0)

static uint64_t siphash(const uint8_t k[16], const uint8_t *m, size_t n)
{
    uint64_t k0 = ld(k, 8), k1 = ld(k + 8, 8), w;
    uint64_t v0 = k0 ^ 0x736f6d6570736575ULL, v1 = k1 ^ 0x646f72616e646f6dULL;
    uint64_t v2 = k0 ^ 0x6c7967656e657261ULL, v3 = k1 ^ 0x7465646279746573ULL;
    uint8_t last[8] = { 0 };
    size_t i;
    for (i = 0; i + 8 <= n; i += 8) {
        w = ld(m + i, 8);
        v3 ^= w; SIPROUND; SIPROUND; v0 ^= w;
    }
    if (n > i)
        memcpy(last, m + i, n - i);
    w = ld(last, 8) | (uint64_t)n << 56;
    v3 ^= w; SIPROUND; SIPROUND; v0 ^= w;
    v2 ^= 0xff; SIPROUND; SIPROUND; SIPROUND; SIPROUND;
    return v0 ^ v1 ^ v2 ^ v3;
}

/* Writes cnt SipHash words of a Java byte array (NULL counts as empty); key[0] + i keys word i. */
static int hash_array(JNIEnv *env, jbyteArray a, const uint8_t key[16], int cnt, uint8_t *out)
{
    jsize n = a == NULL ? 0 : (*env)->GetArrayLength(env, a);
    jbyte *p = n > 0 ? (*env)->GetByteArrayElements(env, a, NULL) : NULL;
    uint8_t k[16];
    int i;
    if (n > 0 && p == NULL)
        return -1;
    memcpy(k, key, sizeof(k));
    for (i = 0; i < cnt; i++, k[0]++)
        st(out + 8 * i, siphash(k, (const uint8_t *)p, (size_t)n), 8);
    if (p != NULL)
        (*env)->ReleaseByteArrayElements(env, a, p, JNI_ABORT);
    return 0;
}

/* Derives the base keys from userKey and userIv (both non-empty); 0 on success. */
static int derive_keys(JNIEnv *env, jbyteArray userKey, jbyteArray userIv, nmss_keys *ks)
{
    static const uint8_t dom_key[16] = { 1 }, dom_iv[16] = { 5 };
    uint8_t key[32], nonce[16];
    if (userKey == NULL || userIv == NULL || (*env)->GetArrayLength(env, userKey) < 1
        || (*env)->GetArrayLength(env, userIv) < 1 || hash_array(env, userKey, dom_key, 4, key) != 0
        || hash_array(env, userIv, dom_iv, 2, nonce) != 0)
        return -1;
    memset(ks, 0, sizeof(*ks));
    chacha_xor(key, nonce, 0, (uint8_t *)ks, sizeof(*ks));
    memset(key, 0, sizeof(key));
    return 0;
}

/* Input length: min(nRet[0], array length), the whole array when nRet[0] <= 0; -1 on error. */
static jint in_len(JNIEnv *env, jbyteArray a, jintArray nRet)
{
    jint want, have;
    if (a == NULL || nRet == NULL || (*env)->GetArrayLength(env, nRet) < 1)
        return -1;
    have = (*env)->GetArrayLength(env, a);
    (*env)->GetIntArrayRegion(env, nRet, 0, 1, &want);
    return (want <= 0 || want > have) ? have : want;
}

/* Accepts seq once: refuses a number already accepted or older than the 64-number window. */
static int replay_accept(nmss_inst *in, uint64_t seq)
{
    uint64_t d = seq > in->recv_top ? seq - in->recv_top : in->recv_top - seq;
    if (seq == 0 || (seq <= in->recv_top && (d >= 64 || (in->recv_mask >> d & 1))))
        return 0;
    if (seq > in->recv_top) {
        in->recv_mask = d >= 64 ? 1 : in->recv_mask << d | 1;
        in->recv_top = seq;
    } else {
        in->recv_mask |= (uint64_t)1 << d;
    }
    return 1;
}

/* New Java byte array holding p[0..n); stores n in nRet[0]. NULL on failure. */
static jbyteArray to_java(JNIEnv *env, const uint8_t *p, jint n, jintArray nRet)
{
    jbyteArray out = (*env)->NewByteArray(env, n);
    if (out == NULL)
        return NULL;
    (*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *)p);
    (*env)->SetIntArrayRegion(env, nRet, 0, 1, &n);
    return out;
}

static int hexval(int c)
{
    return c >= '0' && c <= '9' ? c - '0' : c >= 'a' && c <= 'f' ? c - 'a' + 10
        : c >= 'A' && c <= 'F' ? c - 'A' + 10 : -1;
}

JNIEXPORT jlong JNICALL Java_nmss_sh_NmssSh_nmssCryptCreateJNI(JNIEnv *env, jobject self)
{
    return (jlong)(uintptr_t)calloc(1, sizeof(nmss_inst));
}

JNIEXPORT void JNICALL Java_nmss_sh_NmssSh_nmssCryptDestroyJNI(JNIEnv *env, jobject self, jlong instPtr)
{
    free((nmss_inst *)(uintptr_t)instPtr);
}

JNIEXPORT jbyteArray JNICALL Java_nmss_sh_NmssSh_nmssGetCryptDataJNI(JNIEnv *env, jobject self, jlong instPtr,
    jbyteArray userKey, jbyteArray userIv, jbyteArray svrKey, jbyteArray plainText, jintArray nRet,
    jboolean isReplayCheck)
{
    nmss_inst *in = (nmss_inst *)(uintptr_t)instPtr;
    jint n = in_len(env, plainText, nRet), blen, i;
    uint8_t nonce[12], *bin = NULL, *hex = NULL;
    jbyteArray out = NULL;
    nmss_keys ks;
    FILE *f;
    if (in == NULL || n < 0 || n > MAX_PLAIN || derive_keys(env, userKey, userIv, &ks) != 0)
        return NULL;
    blen = HDR_LEN + n + TAG_LEN;
    bin = malloc((size_t)blen);
    hex = malloc((size_t)blen * 2);
    if (bin == NULL || hex == NULL || hash_array(env, svrKey, ks.sid, 1, bin + 17) != 0)
        goto done;
    bin[0] = FLAG_BASE | (isReplayCheck ? FLAG_REPLAY : 0);
    st(bin + 1, ++in->send_seq, 8);
    f = fopen("/dev/urandom", "rb"); /* salt; time, address and counter if unavailable */
    if (f == NULL || fread(bin + 9, 1, 8, f) != 8)
        st(bin + 9, (uint64_t)time(NULL) ^ (uint64_t)clock() << 32 ^ (uintptr_t)in ^ in->send_seq << 48, 8);
    if (f != NULL)
        fclose(f);
    if (n > 0)
        (*env)->GetByteArrayRegion(env, plainText, 0, n, (jbyte *)bin + HDR_LEN);
    memset(nonce, 0, sizeof(nonce));
    st(nonce, siphash(ks.nonce, bin, HDR_LEN), 8);
    chacha_xor(ks.enc, nonce, 1, bin + HDR_LEN, (size_t)n);
    st(bin + HDR_LEN + n, siphash(ks.tag, bin, (size_t)(HDR_LEN + n)), 8);
    for (i = 0; i < blen; i++) {
        hex[2 * i] = (uint8_t)"0123456789abcdef"[bin[i] >> 4];
        hex[2 * i + 1] = (uint8_t)"0123456789abcdef"[bin[i] & 15];
    }
    out = to_java(env, hex, blen * 2, nRet);
done:
    memset(&ks, 0, sizeof(ks));
    free(bin);
    free(hex);
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_nmss_sh_NmssSh_nmssGetDecryptDataJNI(JNIEnv *env, jobject self, jlong instPtr,
    jbyteArray userKey, jbyteArray userIv, jbyteArray encText, jintArray nRet)
{
    nmss_inst *in = (nmss_inst *)(uintptr_t)instPtr;
    jint n = in_len(env, encText, nRet), blen = n / 2, plen = blen - HDR_LEN - TAG_LEN, i;
    uint8_t nonce[12], *bin = NULL;
    jbyteArray out = NULL;
    jbyte *txt = NULL;
    nmss_keys ks;
    int hi;
    if (in == NULL || n % 2 != 0 || plen < 0 || derive_keys(env, userKey, userIv, &ks) != 0)
        return NULL;
    bin = malloc((size_t)blen);
    txt = (*env)->GetByteArrayElements(env, encText, NULL);
    if (bin == NULL || txt == NULL)
        goto done;
    for (i = 0; i < 2 * blen; i++) {
        if ((hi = hexval(txt[i])) < 0)
            goto done;
        bin[i / 2] = (uint8_t)(i % 2 ? bin[i / 2] << 4 | hi : hi);
    }
    /* Checks flags and tag, then (flagged messages only) the sequence number. */
    if ((bin[0] & ~FLAG_REPLAY) != FLAG_BASE
        || siphash(ks.tag, bin, (size_t)(HDR_LEN + plen)) != ld(bin + HDR_LEN + plen, TAG_LEN)
        || ((bin[0] & FLAG_REPLAY) && !replay_accept(in, ld(bin + 1, 8))))
        goto done;
    memset(nonce, 0, sizeof(nonce));
    st(nonce, siphash(ks.nonce, bin, HDR_LEN), 8);
    chacha_xor(ks.enc, nonce, 1, bin + HDR_LEN, (size_t)plen);
    out = to_java(env, bin + HDR_LEN, plen, nRet);
    memset(bin, 0, (size_t)blen);
done:
    memset(&ks, 0, sizeof(ks));
    if (txt != NULL)
        (*env)->ReleaseByteArrayElements(env, encText, txt, JNI_ABORT);
    free(bin);
    return out;
}
