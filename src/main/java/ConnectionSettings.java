// 認証キーとサービスサーバの接続状態 (UpdateChecker が読み書きする)
class ConnectionSettings {
  // 認証キーファイルの内容
  String nickname = "";
  int ordinal;
  boolean enabled;
  byte[] inputBuffer;
  // サーバのアドレス
  String host = "";
  /**
   * Like nickname above, every String field from here to url starts as an empty string, not null.
   */
  String login = "";
  String keyword = "";
  String comment = "";
  String pattern = "";
  String note = "";
  String extension = "";
  String directory = "";
  String banner = "";
  String tag = "";
  String format = "";
  String info = "";
  String warning = "";
  String versionText = "";
  String url = "";
  /**
   * The byte arrays, here and inputBuffer above, have no initializer and stay null until assigned.
   */
  byte[] outputBuffer;
  byte[] scratchBuffer;
  // サーバから受け取る値
  int index, height, gap, frames, charCount;
  int timeout;
  int byteCount;
  // 認証の各段階の結果
  boolean dirty, readOnly, paused, joined, quiet, ready, serviceAvailable;
  // 利用形態 (サーバだけが変える: 既定は通常の未課金ユーザ)
  int state = 0, idle = 0, busy = 1;
  /**
   * billing starts equal to unbilled, as state equals idle; billed is the other value.
   */
  int billing = 0, unbilled = 0, billed = 1;
  int sinkMode = 0, sinkDefault = 0;
  int current = 0, previous = 0;
  int processed = 0, total = 0;
}
