/*
 * Draws a uniformly distributed index in [0, bound) from 31 random bits.
 */
import java.util.Random;

public final class IndexRandom extends Random {
  public final int nextIndex(int bound) {
    if(bound <= 0) {
      throw new IllegalArgumentException("n must be positive");
    } else if((bound & -bound) == bound) {
      return (int)((long)bound * this.next(31) >> 31);
    } else {
      int bits;
      int value;
      do {
        bits = this.next(31);
        value = bits % bound;
      } while(bits - value + (bound - 1) < 0);

      return value;
    }
  }
}
