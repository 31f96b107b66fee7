/**
 * Mutable record: int code, date and volume, plus four float prices.
 */
class PriceBar {
  int code;
  int date;
  float open,high,low,close;
  int volume;
}
