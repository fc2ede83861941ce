/*
 * Precomputes power and logarithm tables for a binary extension field from a primitive polynomial,
 * with 2 as the generator, so that multiplying two elements becomes adding two indices. The preset
 * fields are shared constants, and GaloisPoly reads multiply, logTable and zero from them.
 */
package galois;

public final class GaloisField {

    public static final GaloisField FIELD_4096 = new GaloisField(0x1069, 4096, 1); // x^12 + x^6 + x^5 + x^3 + 1

    public static final GaloisField FIELD_1024 = new GaloisField(0x409, 1024, 1);  // x^10 + x^3 + 1

    public static final GaloisField FIELD_64 = new GaloisField(0x43, 64, 1); // x^6 + x + 1

    public static final GaloisField FIELD_16 = new GaloisField(0x13, 16, 1); // x^4 + x + 1

    public static final GaloisField FIELD_256_ZERO_BASE = new GaloisField(0x11D, 256, 0); // x^8 + x^4 + x^3 + x^2 + 1

    public static final GaloisField FIELD_256 = new GaloisField(0x12D, 256, 1);  // x^8 + x^5 + x^3 + x^2 + 1

    public final int[] expTable;
    public final int[] logTable;
    public final GaloisPoly zero;
    public final int poly;
    public final int size;
    public final int generatorBase;

    public GaloisField(int primitive, int size, int generatorBase) {
        this.poly = primitive;
        this.size = size;
        this.generatorBase = generatorBase;

        expTable = new int[size];
        logTable = new int[size];
        // Each step doubles x, and once x reaches size the XOR with the primitive polynomial and
        // the mask reduce it back into range; in FIELD_16, 8 doubles to 16, and 16 ^ 0x13 masked
        // with 15 gives 3.
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x <<= 1; // x = x * 2; we're assuming the generator alpha is 2
            if (x >= size) {
                x ^= primitive;
                x &= size - 1;
            }
        }
        // Only size - 1 powers are distinct, because the last exp entry wraps back to 1; no power
        // is 0, so logTable[0] keeps its default 0 and carries no meaning.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zero = new GaloisPoly(this, new int[]{0});
        new GaloisPoly(this, new int[]{1});
    }

    /**
     * Zero has no logarithm, so it is handled first; other exponents add modulo size - 1, so in
     * FIELD_16, 2 times 8 is expTable[1 + 3] = 3.
     */
    public final int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    @Override
    public final String toString() {
        return "GF(0x" + Integer.toHexString(poly) + ',' + size + ')';
    }


}
