package unnamed;

import android.content.Context;

import com.tallevik.condor.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * DataLoggerInfo row: one datalogger download of a Condor, its date range and its data log
 * channels. Builds a semicolon-separated table with one column group per channel, taken from
 * channels in order.
 */
public class CsvExporter
    implements Serializable
{
    public Integer id;
    public Integer userId;
    public Integer totalValues;
    public String dateTime;
    public Integer condorId;
    public String startDate;
    public String endDate;
    public String configName;
    public Integer totalChannels;
    public List<Batch> channels = new ArrayList<Batch>();

    public CsvExporter()
    {
    }

    /**
     * Longest maxReadings list across all channels; 0 when there are none.
     */
    private int maxRowCount() {
        int rowCount = 0;
        Iterator iterator = channels.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            Batch batch = (Batch)iterator.next();
            if(batch.maxReadings.size() > rowCount)
                rowCount = batch.maxReadings.size();
        } while(true);
        return rowCount;
    }

    /**
     * Unboxes totalChannels, so null throws; with 2 channels and a 3-entry header the header row
     * has 6 fields.
     */
    public final String toCsv(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        String headerFields[] = context.getResources().getStringArray(R.array.array_csv_header_datalogger);
        int i = 0;
        do
        {
            if(i >= totalChannels)
                break;
            for(int j = 0; j < headerFields.length; j++)
            {
                stringBuilder.append(headerFields[j]);
                stringBuilder.append(';');
            }

            i++;
        } while(true);
        stringBuilder.append(System.getProperty("line.separator"));
        int k = 0;
        do
        {
            // Recomputed on each row; the result does not change while exporting.
            if(k >= maxRowCount())
                break;
            for(int l = 0; l < totalChannels; l++)
            {
                try
                {
                    stringBuilder.append(configName);
                    stringBuilder.append(';');
                    Batch batch = channels.get(l);
                    stringBuilder.append(batch.name + ";" + batch.maxReadings.get(k).dateTime + ";" + batch.maxReadings.get(k).value + ";" + batch.minReadings.get(k).value + ";" + batch.averageReadings.get(k).value + ";" + batch.sensorName + ";" + batch.sensorUnits + ";");
                }
                catch(Exception exception)
                {
                    // Seven empty separators pad the cell group after the config name already
                    // written.
                    stringBuilder.append(";;;;;;;");
                }
            }

            stringBuilder.append(System.getProperty("line.separator"));
            k++;
        } while(true);
        return stringBuilder.toString();
    }

}
