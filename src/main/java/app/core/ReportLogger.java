/*
 * Reporter backed by a static ReportClient: getInstance creates the client and the single instance
 * on first use, upload converts ReportData to a request and the reply back to a ReportResult, and
 * logCollect forwards raw text.
 */
package app.core;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

import org.json.JSONException;

public class ReportLogger implements Reporter {
    public static Reporter instance;
    public static ReportClient reportClient;

    public static Reporter getInstance(Context context, String projectCode) {
        if (context == null) {
            // A null context returns null even when an instance already exists.
            return null;
        }
        if (instance == null) {
            // projectCode matters only on the first call with a context; later calls reuse this
            // client.
            reportClient = ReportClientFactory.create(context, projectCode);
            instance = new ReportLogger();
        }
        return instance;
    }

    @Override
    public ReportResult upload(ReportData reportDataModels) throws InterruptedException {
        DataReportRequest request = ReportConverter.toRequest(reportDataModels);
        return ReportConverter.toResult(reportClient.send(request));
    }
    @Override
    public boolean logCollect(String msg)  throws JSONException {
        return reportClient.logCollect(msg);
    }
}
