/**
 * Fixed-point helpers with 12 fractional bits, a lazily built whole-degree sine table, and
 * conversions between compass bearings, using a local atan2 because CLDC 1.1 lacks one.
 */
public final class MathUtil {
    public static final int ONE = 1 << 12;

    private static int[] sinTable;

    private MathUtil() {
    }

    public static int toFixed(int value) {
        return value << 12;
    }

    public static int toInt(int f) {
        return f >> 12;
    }

    public static int mulFixed(int a, int b) {
        // The long product avoids overflow: 1.5 * 2 is 6144 * 8192 >> 12 = 12288, i.e. 3.0.
        return (int) (((long) a * b) >> 12);
    }

    public static int divFixed(int a, int b) {
        if (b == 0) {
            // Division by zero saturates by the sign of a.
            return a >= 0 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
        }
        return (int) (((long) a << 12) / b);
    }

    public static int round(int f) {
        // Rounds to the nearest whole value but keeps fixed-point form: 1.5 (6144) becomes 8192,
        // i.e. 2.0.
        return (f + (ONE >> 1)) & ~(ONE - 1);
    }

    private static void buildTable() {
        sinTable = new int[360];
        for (int i = 0; i < 360; i++) {
            sinTable[i] = (int) Math.floor(Math.sin(Math.toRadians(i)) * ONE + 0.5);
        }
    }

    public static int sin(int degrees) {
        if (sinTable == null) {
            buildTable();
        }
        return sinTable[wrap(degrees, 360)];
    }

    public static int cos(int degrees) {
        return sin(degrees + 90);
    }

    public static int trigIndex(int heading) {
        // Turns a fixed-point compass heading into a table angle measured from the x axis: heading
        // 0 gives 90, heading 90 gives 0.
        return wrap(90 - toInt(heading + (ONE >> 1)), 360);
    }

    public static int shiftRight(int angle, int sectors) {
        long full = toFixed(360);
        long normalized = ((long) angle % full + full) % full;
        // Rounds to the nearest of sectors equal slices, and the final modulo folds values near
        // 360 back to 0; 100 degrees in 8 sectors gives 2.
        return (int) (((normalized * sectors) + full / 2) / full) % sectors;
    }

    public static int angle(int ax, int ay, int bx, int by) {
        // Clockwise turn in whole degrees from the bearing of a to that of b, in 0..359.
        return wrap(compass(bx, by) - compass(ax, ay), 360);
    }

    // compass bearing of a vector: 0 = up, 90 = right
    private static int compass(int x, int y) {
        // Passing x and -y to atan2 in that order measures clockwise from up.
        return wrap((int) Math.floor(Math.toDegrees(atan2(x, -y)) + 0.5), 360);
    }

    // CLDC 1.1 has no Math.atan2
    private static double atan2(double y, double x) {
        if (x == 0.0 && y == 0.0) {
            return 0.0;
        }
        double ax = Math.abs(x);
        double ay = Math.abs(y);
        double a;
        if (ax >= ay) {
            a = atan(ay / ax);
        } else {
            a = Math.PI / 2 - atan(ax / ay);
        }
        if (x < 0) {
            a = Math.PI - a;
        }
        return y < 0 ? -a : a;
    }

    // arctangent for 0 <= z <= 1
    private static double atan(double z) {
        // reduce to |z| <= tan(pi/12) with atan(z) = pi/6 + atan((z*sqrt3 - 1) / (z + sqrt3))
        double sqrt3 = Math.sqrt(3.0);
        double offset = 0.0;
        if (z > 2.0 - sqrt3) {
            z = (z * sqrt3 - 1.0) / (z + sqrt3);
            offset = Math.PI / 6;
        }
        double z2 = z * z;
        // Four terms of the series are summed on the reduced argument.
        return offset + z * (1.0 - z2 / 3.0 + z2 * z2 / 5.0 - z2 * z2 * z2 / 7.0);
    }

    public static int wrap(int value, int modulus) {
        int r = value % modulus;
        // Non-negative remainder: -30 wraps to 330 for modulus 360.
        return r < 0 ? r + modulus : r;
    }

    public static int clamp(int v, int min, int max) {
        if (v < min) {
            return min;
        }
        if (v > max) {
            return max;
        }
        return v;
    }

    public static int stepSize(int a, int b) {
        return Math.max(1, Math.abs(b - a) / 16);
    }

    public static int wave(int timeMs) {
        // Input advances one table degree every 5 units, so a period is 1800, and the shift scales
        // the amplitude to 65536.
        return sin(timeMs / 5) << 4;
    }
}
