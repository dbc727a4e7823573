package unnamed;

final class RangeCheck {
    static void check(int end, int size) {
        if (end > size) {
            throw new IndexOutOfBoundsException("end " + end + " > size " + size);
        }
    }
}
