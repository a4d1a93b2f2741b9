/*
 * Callback contract that builds one list row view from a list of string-keyed maps, an inflater,
 * two ints and the parent.
 */
package com.valnotra.lxclouddict.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

public interface AdapterViewHandler
{

  public View getView( final List<Map<String, Object>> list, LayoutInflater inflater, final int paramInt1, int paramInt2, View view, ViewGroup parent);

}
