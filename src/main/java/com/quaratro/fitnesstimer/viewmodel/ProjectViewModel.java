/*
 * Gives the UI a LiveData list of projects and passes insert and delete requests to a
 * DataRepository that this view model creates from the Application.
 */
package com.quaratro.fitnesstimer.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.quaratro.fitnesstimer.data.DataRepository;
import com.quaratro.fitnesstimer.data.db.enity.ProjectEntity;

import java.util.List;

public class ProjectViewModel extends AndroidViewModel {

    private DataRepository mRepository;
    private LiveData<List<ProjectEntity>> mProjects;


    public ProjectViewModel(@NonNull Application application) {
        super(application);
        mRepository = new DataRepository(application);
        // Fetched once here, so every caller of getAllProjects observes the same LiveData instance
        // for the life of the view model.
        mProjects = mRepository.getProjects();

    }


    public LiveData<List<ProjectEntity>> getAllProjects() { return mProjects; }

    public void insert(ProjectEntity project) { mRepository.insert(project); }


    /**
     * Subscribing starts the repository's delete; its result and any error are not observed here.
     */
    public void delete(ProjectEntity project) {mRepository.delete(project).subscribe();}

}
