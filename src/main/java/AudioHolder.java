/**
 * Creates and starts an Effect at construction, and leaves the field null if either step throws.
 */
public final class AudioHolder {
  private Effect audio;
  
  public AudioHolder() {
    try {
      audio = new Effect(0, 0);
      audio.start();
      return;
    } catch (Exception e) {}
    audio = null;
  }
}
