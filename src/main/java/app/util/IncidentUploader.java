package app.util;

import org.json.JSONException;
import org.json.JSONObject;
import com.cloudinary.Cloudinary;
import com.cloudinary.utils.ObjectUtils;
import database.BeatDatabase;
import app.model2.Contact;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads one file on its own thread, with its own type, category and description.
 */
public class IncidentUploader extends Thread {

    public String filePath;
    public String  incidentType;
    public Context appContext;
    public JSONObject uploadResult;
    public BeatDatabase reportService;
    public String category;
    public String description;

    public IncidentUploader(Context context, String path, String _incidentType, String _category, String _description){
        appContext = context;
        filePath = path;
        incidentType=_incidentType;
        category=_category;
        description=_description;

    }

    /**
     * Call at most once per instance, because a Thread cannot be started twice.
     */
    public void startUpload() {
        start();
    }

    @Override
    public void run() {
        try {
            Map<String, String> config = new HashMap();
            config.put("cloud_name", "your_cloud_name");
            config.put("upload_prefix", AppUtils.getStringPref(appContext, "upload_prefix", null));
            Cloudinary cloudinary = new Cloudinary(config);
            Map result;
            try (FileInputStream in = new FileInputStream(filePath)) {
                result = cloudinary.uploader().unsignedUpload(in, "your_upload_preset", ObjectUtils.emptyMap());
            }
            uploadResult = new JSONObject(result);
            // Only incident reports with a description are stored, as an incident holding the
            // uploaded file's url, which the next batch posts.
            if(incidentType.equalsIgnoreCase("IncidentReport")&&description!=null){
                Contact contact = new Contact();
                contact.setQrFullTime(description);
                contact.setQrRoundType("Incident"); // the batches read each punch's round type
                contact.setQrUrl(uploadResult.getString("url"));
                reportService = new BeatDatabase(appContext);
                reportService.insertContact(contact);
            }
        } catch (IOException | JSONException e) {
            // IO failures, including a missing file, and a reply without "url" are only printed, and nothing is saved.
            e.printStackTrace();
        }
    }
}
