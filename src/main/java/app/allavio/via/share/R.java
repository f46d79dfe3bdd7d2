package app.allavio.via.share;

public final class R {
  private R() {}

}
