/*
 * Lets the user pick a university name by live search and returns it to the caller. Every edit to
 * the input field calls performSearch, which sends the trimmed text to UniversityService and fills
 * the list with parsed University entries. The shared field searchContent holds the latest query,
 * and each reply is dropped unless its query still equals it, so replies to older keystrokes never
 * overwrite newer ones. When nothing matches, the typed text itself becomes the single list entry,
 * so a free-form name can still be chosen. Tapping an entry returns its name with RESULT_OK.
 */
package com.evlalor.rpo.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evlalor.framework.base.NormalActivity;
import com.evlalor.rpo.R;
import com.evlalor.rpo.activity.ucenter.UserResumeActivity;
import com.evlalor.rpo.adapter.UniversityListAdapter;
import com.evlalor.rpo.domain.University;
import com.evlalor.rpo.http.Response;
import com.evlalor.rpo.http.error.NetError;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.logcollect.logdata.dmlog.DMLogBuilder;
import com.evlalor.rpo.service.UniversityService;
import com.evlalor.rpo.utils.ServiceFactory;
import com.evlalor.rpo.utils.event.EventManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UniversitySearchActivity extends NormalActivity implements AdapterView.OnItemClickListener {

    private EditText edit;
    /**
     * Created with no data. Its contents are replaced in full through setDatas after each
     * successful or empty search.
     */
    private UniversityListAdapter adapter;

    private LinearLayout mClear;

    /**
     * Shown when a request fails. Tapping it repeats the search with the current text.
     */
    private View mNetError;
    /**
     * Written only by performSearch. The response callbacks compare their own query against it to
     * detect stale replies.
     */
    private String searchContent;
    private ListView lvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentLayoutId(R.layout.activity_university_search);
        View contentView = findViewById(R.id.university_search_container);

        edit = (EditText) contentView.findViewById(R.id.search_input);
        mClear = (LinearLayout) contentView.findViewById(R.id.clear);
        mNetError = contentView.findViewById(R.id.fl_net_error);
        LinearLayout back = (LinearLayout) contentView.findViewById(R.id.mBackImage);
        lvResult = (ListView) contentView.findViewById(R.id.lvSearchResult);
        adapter = new UniversityListAdapter(UniversitySearchActivity.this, null);
        lvResult.setAdapter(adapter);
        lvResult.setOnItemClickListener(this);

        mNetError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performSearch();
            }
        });

        edit.requestFocus();
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear button hides when the field becomes empty and shows otherwise. The
                // search runs in both cases, so clearing the text also hides the list.
                if (charSequence != null && TextUtils.isEmpty(charSequence.toString())) {
                    mClear.setVisibility(View.GONE);
                } else {
                    mClear.setVisibility(View.VISIBLE);
                }
                performSearch();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mClear.setOnClickListener(clearClick);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backClickEv();
                UniversitySearchActivity.this.finish();
            }
        });

        uploadPV();
    }

    private View.OnClickListener clearClick = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            LogHelper.addEV(DMLogBuilder.event("cancel"));
            // Setting empty text fires onTextChanged, which hides the clear button and, through
            // performSearch, the list and the error view.
            edit.setText("");
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

            imm.showSoftInput(edit, 0);
        }
    };

    @Override
    protected boolean showTitle() {
        return false;
    }

    private void performSearch() {

        if (edit.getText() != null) {
            // The text is trimmed, so whitespace-only input counts as empty and sends no request.
            searchContent = edit.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(searchContent)) {
            UniversityService universityService = (UniversityService) ServiceFactory.getService(ServiceFactory.UNIVERSITY_SERVICE);
            // Final copy captured by both callbacks. For example, typing "ab" then "abc" sends two
            // requests; when the "ab" reply arrives, searchContent is already "abc", so that reply
            // returns early.
            final String query = searchContent;
            universityService.getUniversityByWords(query, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject aResult) {
                            if (!query.equals(searchContent)) {
                                return;
                            }
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<University>>() {
                                }.getType();
                                // A missing response object, an empty "data" field or the literal
                                // string "null" all lead to the empty-result UI.
                                String data = "";
                                if (aResult != null) {
                                    data = aResult.optString("data");
                                }
                                if (TextUtils.isEmpty(data) || "null".equals(data)) {
                                    setSearchEmptyResultUI();
                                    return;
                                }
                                // Malformed JSON throws JsonSyntaxException, which is caught below
                                // and treated as no results.
                                List<University> list = gson.fromJson(data, type);
                                if (list == null || (list != null && list.size() == 0)) {
                                    setSearchEmptyResultUI();
                                    return;
                                }
                                if (!TextUtils.isEmpty(searchContent)) {
                                    setErrViewVisible(false);
                                    adapter.setDatas(list);
                                }
                            } catch (JsonSyntaxException ex) {
                                ex.printStackTrace();
                                setSearchEmptyResultUI();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(NetError error) {
                            // Stale failures are ignored too, so an old error cannot hide a newer
                            // result list.
                            if (!query.equals(searchContent)) {
                                return;
                            }
                            setErrViewVisible(true);
                        }
                    }
            );
        } else {
            // For an empty query both the list and the error view are hidden. The adapter keeps
            // its old data but is not visible.
            lvResult.setVisibility(View.GONE);
            mNetError.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the list and the error view mutually exclusive: after each call exactly one of them is
     * visible.
     */
    private void setErrViewVisible(boolean visible) {
        if (visible) {
            lvResult.setVisibility(View.GONE);
            mNetError.setVisibility(View.VISIBLE);
        } else {
            lvResult.setVisibility(View.VISIBLE);
            mNetError.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a one-element list whose only University has just its name set to the query. For
     * example, "xyz" with no match shows a single row "xyz", so the user can still pick a name the
     * service does not know.
     */
    private void setSearchEmptyResultUI() {
        if (!TextUtils.isEmpty(searchContent)) {
            List<University> listTemp = new ArrayList<>();
            University university = new University();
            university.name = searchContent;
            listTemp.add(0, university);
            setErrViewVisible(false);
            adapter.setDatas(listTemp);
        } else {
            lvResult.setVisibility(View.GONE);
            mNetError.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // This intent is passed to setResult, not started; the caller reads the "universityName"
        // extra from it.
        Intent intent = new Intent(UniversitySearchActivity.this, UserResumeActivity.class);
        // The position indexes the adapter's current list, which holds either search results or
        // the single typed-name entry.
        University univerSity = (University) adapter.getItem(i);
        intent.putExtra("universityName", univerSity.name);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void uploadPV() {
        EventManager.event("我的简历学校输入页面_展现量", "我的简历学校输入页面_展现量");
    }

    private void backClickEv() {
        EventManager.event("返回按钮_点击量", "返回按钮_点击量");
    }
}
