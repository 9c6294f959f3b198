/*
 * Creates ViewModels for a page. PageViewModel subclasses are built by reflection with the page
 * passed to their constructor, and every other class goes to a delegate factory. The delegate is
 * the factory given to the constructor or, when that is null, the application-wide
 * AndroidViewModelFactory, so plain and AndroidViewModel classes still work.
 */
package com.cybezo.base.framework.mvvm;

import android.app.Application;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cybezo.base.framework.BasePageInterface;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class PageViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    private final BasePageInterface page;
    @NonNull
    private final ViewModelProvider.Factory delegate;

    public PageViewModelFactory(@NonNull BasePageInterface page, @Nullable ViewModelProvider.Factory factory,
                                Application application) {
        this.page = page;

        if (factory != null) {
            delegate = factory;
        } else {
            delegate = ViewModelProvider.AndroidViewModelFactory.getInstance(application);
        }
    }

    /**
     * Static shorthand for the constructor that returns the plain Factory type.
     */
    public static ViewModelProvider.Factory newFactory(@NonNull BasePageInterface page, @Nullable ViewModelProvider.Factory factory,
                                                       Application application) {
        return new PageViewModelFactory(page, factory, application);
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The class needs a public constructor taking exactly BasePageInterface, since
        // getConstructor finds only public ones; a missing constructor, or one that throws, ends
        // in a RuntimeException naming the class.
        if (PageViewModel.class.isAssignableFrom(modelClass)) {
            try {
                Constructor<T> constructor = modelClass.getConstructor(BasePageInterface.class);
                return constructor.newInstance(page);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (InstantiationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
        } else {
            return delegate.create(modelClass);
        }
    }
}
