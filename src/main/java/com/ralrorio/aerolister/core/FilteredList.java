/*
 * An ArrayList whose single-element add refuses any element the current filter rejects. Other ways
 * of inserting inherited from ArrayList, such as addAll, add at an index or set, do not pass
 * through the filter.
 */
package com.ralrorio.aerolister.core;

import java.util.ArrayList;

public class FilteredList<T> extends ArrayList<T> {

  public interface Filter<T> {
    boolean accept(T o);
  }

  private Filter<T> filter;

  public FilteredList(Filter<T> filter) {
    this.filter = filter;
  }

  public FilteredList() {
  }

  @Override
  public boolean add(T e) {
    // A null filter accepts everything; a rejected element returns false and leaves the list
    // unchanged.
    if (filter != null && !filter.accept(e)) {
      return false;
    }
    return super.add(e);
  }

  @Override
  public T get(int index) {
    return super.get(index);
  }
  
  public Filter<T> getFilter() {
    return filter;
  }

  /**
   * Elements added earlier are not re-checked against the new filter.
   */
  public void setFilter(Filter<T> filter) {
    this.filter = filter;
  }
  
  
}
