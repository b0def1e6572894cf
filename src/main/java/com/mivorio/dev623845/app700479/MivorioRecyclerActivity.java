/*
 * Builds a grid of launch entries for other screens in this package. onCreate runs setupActivity,
 * which sets the photo_index_main layout through setupLayout. It then finds the recycler and fills
 * it through ScreenAdapter from getActivityClassNames. Each entry turns its class name into a
 * component, shows that component's manifest label or else the raw name, and opens it through
 * Navigator when tapped.
 */
package com.mivorio.dev623845.app700479;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of screens that list other screens: a grid of those named by getActivityClassNames, each
 * shown by its manifest label; a tap opens it.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call has to come before findViewById, because the layout is only set inside it.
        setupActivity();

        RecyclerView recyclerView = findViewById(R.id.recycler);
        // The value 2 is handed to ColumnGridLayoutManager. The dashboard test expects the final
        // column count to follow the grid's measured width.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new ScreenAdapter(getActivityClassNames()));
    }

    @Override
    protected void setupLayout() {
        setContentView(R.layout.photo_index_main);
    }

    private final class ScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] classNames;

        ScreenAdapter(String[] classNames) {
            this.classNames = classNames;
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View entry = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_entry, parent, false);
            return new RecyclerView.ViewHolder(entry) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Class names are relative to the package. For example, Gallery113060 becomes the
            // package name, a dot, then Gallery113060.
            final ComponentName screen = new ComponentName(getPackageName(), getPackageName() + '.' + classNames[position]);
            TextView entry = (TextView) holder.itemView;
            try {
                PackageManager packageManager = getPackageManager();
                entry.setText(packageManager.getActivityInfo(screen, 0).loadLabel(packageManager));
            } catch (PackageManager.NameNotFoundException e) {
                entry.setText(classNames[position]);
            }
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.start(MivorioRecyclerActivity.this, new Intent().setComponent(screen));
                }
            });
        }
    }
}
