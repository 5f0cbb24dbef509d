package com.lannovo.api;

import android.app.Activity;
import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.template.TemplateShowInfo;
import com.lannovo.uisdk.ui.template.TemplateDetailActivity;
import com.lannovo.uisdk.ui.template.helper.TemplateImp;

import java.util.ArrayList;

/**
 * The UI SDK's activity-result contracts for the template screens.
 */
public class ActivityResultContract {
    /**
     * The result extra of the template screens: the path of the edited result.
     */
    public static final String EDIT_RESULT = "edit_result";

    private static String parseEditResult(int resultCode, @Nullable android.content.Intent intent) {
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return intent.getStringExtra(EDIT_RESULT);
        }
        return null;
    }

    /**
     * Opens a template's detail page; returns the edited result's path or null.
     */
    public static class TemplateDetailsContract extends androidx.activity.result.contract.ActivityResultContract<TemplateDetailsContract.Param, String> {
        public static class Param {
            public final ArrayList<TemplateShowInfo> list;
            public final int position;
            public final int currentPage;
            public final int lastPage;
            public final String searchText;
            public final String categoryId;

            public Param(ArrayList<TemplateShowInfo> list, int position, int currentPage, int lastPage,
                         String searchText, String categoryId) {
                this.list = list;
                this.position = position;
                this.currentPage = currentPage;
                this.lastPage = lastPage;
                this.searchText = searchText;
                this.categoryId = categoryId;
            }
        }

        @NonNull
        @Override
        public android.content.Intent createIntent(@NonNull Context context, Param param) {
            return TemplateDetailActivity.newInstance(context, param);
        }

        @Override
        public String parseResult(int resultCode, @Nullable android.content.Intent intent) {
            return parseEditResult(resultCode, intent);
        }
    }

    /**
     * Opens the template-use editor on a parsed template and the media that replace its items;
     * returns the edited result's path or null.
     */
    public static class TemplateUseContract extends androidx.activity.result.contract.ActivityResultContract<TemplateImp, String> {
        /**
         * The template-use screen (named, so this contract needs none of the editor's classes).
         */
        private static final String USE_ACTIVITY = "com.lannovo.uisdk.ui.template.TemplateUseActivityImpl";
        private static TemplateImp sPending;

        /**
         * The template the use screen was opened with (handed over in memory: it holds engine
         * objects that don't travel in an Intent); null once taken.
         */
        public static synchronized TemplateImp take() {
            TemplateImp imp = sPending;
            sPending = null;
            return imp;
        }

        @NonNull
        @Override
        public android.content.Intent createIntent(@NonNull Context context, TemplateImp input) {
            synchronized (TemplateUseContract.class) {
                sPending = input;
            }
            return new android.content.Intent().setClassName(context, USE_ACTIVITY);
        }

        @Override
        public String parseResult(int resultCode, @Nullable android.content.Intent intent) {
            return parseEditResult(resultCode, intent);
        }
    }

    /**
     * A host activity that opens template details through its own launcher.
     */
    public interface DetailsContractCallback {
        ActivityResultLauncher<TemplateDetailsContract.Param> getDetailsContract();
    }

    public static class Intent {
        /**
         * Makes a draft read from the database ready for use: its media are loaded from its files.
         */
        public static void restore(Context context, VirtualIImageInfo info) {
            if (info != null) {
                info.restoreData(context);
            }
        }
    }
}
