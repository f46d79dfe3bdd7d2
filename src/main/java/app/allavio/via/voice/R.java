package app.allavio.via.voice;

public final class R {
  private R() {}

}
