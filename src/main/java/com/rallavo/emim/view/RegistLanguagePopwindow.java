/*
 * Shows a full-screen popup with a three-column grid of seven fixed languages, each a display name
 * plus a short code, from which the user picks one. setView fills the list, builds the adapter and
 * installs it. A tap clears every check flag, marks the tapped item, refreshes the grid and passes
 * the chosen Language to the SetLanguageFace callback given to the constructor. Selection state
 * lives only in languagelist, which the popup and its adapter share.
 */
package com.rallavo.emim.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.rallavo.emim.activity.R;
import com.rallavo.emim.adapter.RegistLanguageRecyclerViewAdapter;

import java.util.ArrayList;

public class RegistLanguagePopwindow  extends PopupWindow implements View.OnClickListener {
    private Context context;
    private RecyclerView recyclerView;
    private View view;
    private RegistLanguageRecyclerViewAdapter adapter;
    /**
     * Backs the grid. The adapter receives this same list, so flag changes made here show after
     * notifyDataSetChanged.
     */
    private ArrayList<Language> languagelist = new ArrayList<>();
    /**
     * Receives the chosen language and may be null, in which case taps only update the checks.
     */
    private SetLanguageFace setLanguageFace;

    public RegistLanguagePopwindow(Context context,SetLanguageFace setLanguageFace) {
        this.context = context;
        this.setLanguageFace = setLanguageFace;
        view = LayoutInflater.from(context).inflate(R.layout.fragment_registlanguage, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.language_recyclerview);

        setView();
        setListener();
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable());

        this.setContentView(view);
    }

    private void setView() {
        // Three columns, so the seven items lay out as rows of 3, 3 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(context,3));
        // The list starts empty for each new popup, so this fills it once; the guard stops a
        // second setView call from adding duplicates.
        if (languagelist.size()==0) {
            Language language = new Language();
            language.setChek(false);
            language.setLanguaage_name("柬埔寨语");
            language.setLanguaage_char("cam");
            languagelist.add(language);
            Language language1 = new Language();
            language1.setChek(false);
            language1.setLanguaage_name("印尼语");
            language1.setLanguaage_char("in");
            languagelist.add(language1);

            Language language2 = new Language();
            language2.setChek(false);
            language2.setLanguaage_name("老挝语");
            language2.setLanguaage_char("lao");
            languagelist.add(language2);
            Language language3 = new Language();
            language3.setChek(false);
            language3.setLanguaage_name("马来语");
            language3.setLanguaage_char("ma");
            languagelist.add(language3);

            Language language4 = new Language();
            language4.setChek(false);
            language4.setLanguaage_name("缅甸语");
            language4.setLanguaage_char("mm");
            languagelist.add(language4);
            Language language5 = new Language();
            language5.setChek(false);
            language5.setLanguaage_name("泰语");
            language5.setLanguaage_char("th");
            languagelist.add(language5);

            Language language6 = new Language();
            language6.setChek(false);
            language6.setLanguaage_name("越南语");
            language6.setLanguaage_char("vn");
            languagelist.add(language6);

        }

        adapter = new RegistLanguageRecyclerViewAdapter(context, languagelist, new RegistLanguageRecyclerViewAdapter.MyOnclickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Single selection: every flag is cleared before the tapped one is set, so at most
                // one item is checked.
                for (int i=0;i<languagelist.size();i++){
                    languagelist.get(i).setChek(false);
                }
                languagelist.get(position).setChek(true);

                // A full refresh is needed because the previously checked item can be at any
                // position.
                adapter.notifyDataSetChanged();
                if (setLanguageFace != null){
                    // Passes the list's own Language object, not a copy, so later flag changes on
                    // it are visible to the receiver.
                    setLanguageFace.setLanguage(languagelist.get(position));
                }

            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }

    /**
     * A non-static inner class, so each instance belongs to a popup, and code outside needs an
     * enclosing instance to create one. Name and code default to empty strings.
     */
    public class Language {
        private String languaage_name = "";
        private String languaage_char = "";

        public String getLanguaage_char() {
            return languaage_char;
        }

        public void setLanguaage_char(String languaage_char) {
            this.languaage_char = languaage_char;

        }



        /**
         * Marks the item selected in the grid; every entry starts false.
         */
        private boolean chek;

        @Override
        public String toString() {
            return "Language{" +
                    "languaage_name='" + languaage_name + '\'' +
                    ", languaage_char='" + languaage_char + '\'' +
                    ", chek=" + chek +
                    '}';
        }

        public String getLanguaage_name() {
            return languaage_name;
        }

        public void setLanguaage_name(String languaage_name) {
            this.languaage_name = languaage_name;
        }

        public boolean isChek() {
            return chek;
        }

        public void setChek(boolean chek) {
            this.chek = chek;
        }
/*
* 1. cam 柬埔寨语
2. in 印尼语
3. lao 老挝语
4. ma 马来语
5. mm 缅甸语
6. th 泰语
7. vn 越南语
* */
    }
    /**
     * The caller implements this to receive each selection the moment it is tapped; there is no
     * confirm step.
     */
    public interface SetLanguageFace{
        public void setLanguage(Language language);

    }
}
