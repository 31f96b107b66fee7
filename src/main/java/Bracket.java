class Bracket {
  float minValue=0;
  int minCount=0;
  float maxValue=0;
  int maxCount=0;
}
