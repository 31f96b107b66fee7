/**
 * Holds a checked flag and four strings; reset nulls the strings but leaves checked as it is.
 */
class SearchCriteria {
  boolean checked=false;
  String firstItem=null;
  String secondItem=null;
  String thirdItem=null;
  String fourthItem=null;

  void reset() {
    firstItem=null;
    secondItem=null;
    thirdItem=null;
    fourthItem=null;
  }
}
