package app.face;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * What the face trackers saw, for the screen to observe: the face state (the face's id, -1 when it went
 * missing) and the smile and eye-open percentages taken so far. The trackers report from their own
 * threads, so values are posted to the main thread.
 */
public class TagViewModel extends ViewModel {

    private final MutableLiveData<Integer> faceState = new MutableLiveData<>();
    private final MutableLiveData<List<Integer>> smileValues = new MutableLiveData<>();
    private final MutableLiveData<List<Integer>> firstEyeValues = new MutableLiveData<>();
    private final MutableLiveData<List<Integer>> secondEyeValues = new MutableLiveData<>();
    private final List<Integer> smiles = new ArrayList<>();
    private final List<Integer> firstEyes = new ArrayList<>();
    private final List<Integer> secondEyes = new ArrayList<>();
    private int stage;

    public LiveData<Integer> getFaceState() {
        return faceState;
    }

    public LiveData<List<Integer>> getSmileValues() {
        return smileValues;
    }

    public LiveData<List<Integer>> getFirstEyeValues() {
        return firstEyeValues;
    }

    public LiveData<List<Integer>> getSecondEyeValues() {
        return secondEyeValues;
    }

    public void setFaceState(int state) {
        faceState.postValue(state);
    }

    public void addSmileValue(int value) {
        add(smiles, smileValues, value);
    }

    public void addFirstEyeValue(int value) {
        add(firstEyes, firstEyeValues, value);
    }

    public void addSecondEyeValue(int value) {
        add(secondEyes, secondEyeValues, value);
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public synchronized void clearValues() {
        smiles.clear();
        firstEyes.clear();
        secondEyes.clear();
        smileValues.postValue(new ArrayList<>());
        firstEyeValues.postValue(new ArrayList<>());
        secondEyeValues.postValue(new ArrayList<>());
    }

    private synchronized void add(List<Integer> values, MutableLiveData<List<Integer>> data, int value) {
        values.add(value);
        data.postValue(new ArrayList<>(values));
    }
}
