/*
 * Shows one stored snippet at a time and fills the database from a web page on first launch.
 * onCreate checks whether the table is empty. If it is, the Replace task downloads the page on a
 * background thread, stores the text of each matching list item, and then shows the entry at
 * counter. Otherwise the stored entry is shown directly. The replace button moves counter to a
 * random row, and share sends the row at that same index. Both read the shared counter and query
 * the database again on each use.
 */
package com.syrelor.knowproject;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class MainActivity extends FragmentActivity implements View.OnClickListener{

    public List<String> list;
    private DatabaseHelper helper;
    private Button replace, share,score;
    /**
     * Index into the list from getAllInformations for the entry now on screen; it starts at 0, so
     * the first stored row is shown first.
     */
    private int counter = 0;
    private TextView tv;
    private Information info;
    ProgressDialog progressDialog;
    /**
     * The page address can be overridden through the knowproject.url system property; otherwise
     * the built-in default is used.
     */
    String url = System.getProperty("knowproject.url", "http://www.bilimania.com/bilimania-cocuk/makaleler/2828-bunlari-biliyor-muydunuz");
    Random random =  new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initViews();
        helper = new DatabaseHelper(this);

       // An empty table means nothing has been downloaded yet, so the scrape runs; later launches
       // read only from the database.
       if (helper.getAllInformations().size() == 0)
       {
           new Replace().execute();
       }
        else
       {
           Log.d("TAG", "Size: " + helper.getAllInformations());
            tv.setText(helper.getAllInformations().get(counter).getInformation());
       }
    }

    @Override
    public boolean isChangingConfigurations()
    {
        return super.isChangingConfigurations();
    }

    private void setTextViewData()
    {
        tv.setText(getResources().getStringArray(R.array.informations)[counter]);
    }

    private void initViews()
    {
        replace = findViewById(R.id.replace);
        share = findViewById(R.id.share);
        score = findViewById(R.id.score);
        tv = findViewById(R.id.textView);
        replace.setOnClickListener(this);
        share.setOnClickListener(this);
        score.setOnClickListener(this);
    }


    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.score:
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.syrelor.knowproject");
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
                break;
            case R.id.share:
                // Sharing is skipped while the table is empty, because get(counter) on an empty
                // list would throw.
                if (helper.getAllInformations().size() == 0)
                {
                    break;
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, helper.getAllInformations().get(counter).getInformation());
                startActivity(Intent.createChooser(shareIntent, "Share..."));
                break;

            case R.id.replace:
                Log.d("TAG", "Database size: "+ helper.getAllInformations().size());
                if (helper.getAllInformations().size() == 0)
                {
                    break;
                }
                // nextInt(n) returns 0 to n-1, so with 12 rows counter lands in 0..11 and indexes
                // an existing row; the same value may come up twice in a row.
                counter = random.nextInt(helper.getAllInformations().size());
                tv.setText(helper.getAllInformations().get(counter).getInformation());
                break;
        }
    }

    public class Replace extends  AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            // The dialog is shown on the UI thread before doInBackground starts and is dismissed
            // in onPostExecute.
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setTitle(getResources().getString(R.string.information));
            progressDialog.setMessage(getResources().getString(R.string.load));
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            Document document;
            try
            {
                document = Jsoup.connect(url).get();
                // Each li inside the element with id gkComponentWrap becomes one entry, and only
                // its visible text is kept, without markup.
                final Elements description = document.select("div#gkComponentWrap li");
                list = new ArrayList<String>();
                for(int i = 0; i < description.size(); i++)
                {
                    list.add(description.get(i).text());
                }
                Log.d("TAG", "Testing 5");

                Log.d("TAG", "List size: " + list.size());
                if (list.size() > 5)
                {
                    Log.d("TAG", "List size: " + list.get(5));
                }

                // Each item is inserted with its own call, so every row opens and closes the
                // database once.
                for (int j = 0; j < list.size(); j++)
                {
                     info = new Information();
                     info.setInformation(list.get(j));
                     helper.addInformation(info);
                }
            }
            catch (final IOException ex)
            {
                // A failed download is only logged: no row is inserted, and onPostExecute then
                // finds the table as it was before.
                ex.printStackTrace();
            }

            return null;
        }


      @Override
        public void onPostExecute(Void aVoid)
        {
            progressDialog.dismiss();
            // With no rows after the download, the activity finishes and the process exits, since
            // there is nothing to display.
            if (helper.getAllInformations() == null || helper.getAllInformations().size() <= 0)
            {
                MainActivity.this.finish();
                System.exit(0);
            }
            else
            {
                Log.d("TAG", "Database size: "+ helper.getAllInformations().size());
                // Shows the row at counter, which starts at 0 and so points to the first stored
                // item unless replace was pressed meanwhile.
                tv.setText(helper.getAllInformations().get(counter).getInformation());
            }
        }
    }
}
