class SearchCriteria {
  boolean dirty=false;
  String name=null;
  String title=null;
  String comment=null;
  String source=null;

  void reset() {
    name=null;
    title=null;
    comment=null;
    source=null;
  }
}
