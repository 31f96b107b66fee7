/**
 * Buy and sell sides are kept separately, and every field starts at zero.
 */
class Position {
  float buyPrice=0;
  int buyCount=0;
  float sellPrice=0;
  int sellCount=0;
}
