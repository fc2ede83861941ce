/*
 * Represents a polynomial over a GaloisField whose coefficients are stored highest degree first
 * with no leading zeros, so isZero and the degree can be read straight from the array. Addition is
 * a coefficient-wise XOR, monomial multiplication goes through the field's table multiply, and
 * toString writes each coefficient as a power of the generator.
 */
package galois;

public final class GaloisPoly {
    public final GaloisField field;
    public final int[] coefficients;

    public GaloisPoly(GaloisField field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int coefficientsLength = coefficients.length;
        // Leading zeros are stripped, so {0, 0, 5, 3} becomes {5, 3} and {0, 0} becomes {0}; an
        // array with no leading zero is stored as given rather than copied.
        if (coefficientsLength > 1 && coefficients[0] == 0) {
            // Leading term must be non-zero for anything except the constant polynomial "0"
            int firstNonZero = 1;
            while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == coefficientsLength) {
                this.coefficients = new int[]{0};
            } else {
                this.coefficients = new int[coefficientsLength - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
            }
        } else {
            this.coefficients = coefficients;
        }
    }

    /**
     * This check depends on the normal form: the constant 0 is the only polynomial whose first
     * entry is 0.
     */
    public final boolean isZero() {
        return coefficients[0] == 0;
    }

    /**
     * Indexing counts from the end, so degree 0 is the last entry; a degree above the highest one
     * throws ArrayIndexOutOfBoundsException.
     */
    public final int getCoefficient(int degree) {
        return coefficients[coefficients.length - 1 - degree];
    }

    public final GaloisPoly add(GaloisPoly other) {
        // GaloisField does not override equals, so both polynomials must share the same field
        // instance.
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }

        // The arrays are right-aligned by degree; {1, 2, 3} + {4, 5} gives lengthDiff 1 and the
        // sum {1, 2 ^ 4, 3 ^ 5} = {1, 6, 6}.
        int[] smallerCoefficients = this.coefficients;
        int[] largerCoefficients = other.coefficients;
        if (smallerCoefficients.length > largerCoefficients.length) {
            smallerCoefficients = largerCoefficients;
            largerCoefficients = this.coefficients;
        }
        int[] sumDiff = new int[largerCoefficients.length];
        int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
        // Copy high-order terms only found in higher-degree polynomial's coefficients
        System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);

        for (int i = lengthDiff; i < largerCoefficients.length; i++) {
            int a = smallerCoefficients[i - lengthDiff];
            sumDiff[i] = a ^ largerCoefficients[i];
        }

        // The constructor strips leading terms that cancelled out, so {3, 1} + {3, 2} gives {0,
        // 3}, which is stored as {3}.
        return new GaloisPoly(field, sumDiff);
    }

    public final GaloisPoly multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return field.zero;
        }
        int size = this.coefficients.length;
        // The extra degree slots at the end stay 0 from array initialization, which shifts every
        // term up; {1, 2} times x^2 with coefficient 1 gives {1, 2, 0, 0}.
        int[] product = new int[size + degree];
        for (int i = 0; i < size; i++) {
            product[i] = field.multiply(this.coefficients[i], coefficient);
        }
        return new GaloisPoly(field, product);
    }

    @Override
    public final String toString() {
        StringBuilder result = new StringBuilder((coefficients.length - 1) * 8);
        // Terms are written from the highest degree down, and a coefficient of 1 is left out
        // except on the constant term; in FIELD_16, {3, 1} prints as a^4x + 1 because 3 is the
        // fourth power of the generator.
        for (int degree = coefficients.length - 1; degree >= 0; degree--) {
            int coefficient = getCoefficient(degree);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    result.append(" - ");
                    coefficient = -coefficient;
                } else {
                    if (result.length() > 0) {
                        result.append(" + ");
                    }
                }
                if (degree == 0 || coefficient != 1) {
                    int alphaPower = field.logTable[coefficient];
                    if (alphaPower == 0) {
                        result.append('1');
                    } else if (alphaPower == 1) {
                        result.append('a');
                    } else {
                        result.append("a^");
                        result.append(alphaPower);
                    }
                }
                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append("x^");
                        result.append(degree);
                    }
                }
            }
        }
        return result.toString();
    }
}
