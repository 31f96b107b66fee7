class PriceBar {
  int dateIndex;
  int code;
  float open,high,low,close;
  int volume;
}
