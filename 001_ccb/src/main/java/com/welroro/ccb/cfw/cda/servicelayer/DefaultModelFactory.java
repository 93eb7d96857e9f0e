package com.welroro.ccb.cfw.cda.servicelayer;

import com.welroro.ccb.cfw.cda.servicelayer.model.DefaultDataModel;
import com.welroro.ccb.cfw.cda.servicelayer.model.DefaultReadOnlyModel;
import com.welroro.ccb.cfw.cda.servicelayer.model.DefaultSearchCriteriaModel;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.DefaultModelMetaData;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.GenericModelMetaData;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.ModelMetaDataRepository;
import com.welroro.ccb.cfw.cda.session.BasicModelFactory;
import com.welroro.ccb.cfw.cda.session.ContainerFactory;
import com.welroro.ccb.cfw.cda.session.DataModel;
import com.welroro.ccb.cfw.cda.session.ModelCreationFailedException;
import com.welroro.ccb.cfw.cda.session.ModelFactory;
import com.welroro.ccb.cfw.cda.session.ReadModel;

/**
 * The DefaultModelFactory class is the implementation of the ModelFactory
 * interface for the service layer. It extends the BasicModelFactory of the
 * framework and determines model class names from the model meta data.
 *
 * @see com.welroro.ccb.cfw.cda.session.ModelFactory.
 * @see com.welroro.ccb.cfw.cda.session.BasicModelFactory.
 */
public class DefaultModelFactory extends BasicModelFactory {
    /**
     * @@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/DefaultModelFactory.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10
     */
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/DefaultModelFactory.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * Constructor for DefaultModelFactory.
     */
    private DefaultModelFactory() {
        super();
    }

    /**
     * returns the instance of the ModelFactory
     * @return ModelFactory
     */
    public static ModelFactory instance() {
        return _instance;
    }

    /**
     * This method will return the full qualified class name and package
     * name that is needed to create the requested model
     */
    protected String calculateModelName(String modelName) {
        // Names like "Customer$SearchCriteria" resolve through the metadata of "Customer".
        if (modelName.endsWith("SearchCriteria")) {
            // strip the "$SearchCriteria" suffix to get the owning model name
            int subStringLength =
                "SearchCriteria".length()
                    + "$".length();

            String modelNameStripped =
                modelName.substring(
                    0,
                    modelName.length() - subStringLength);
            DefaultModelMetaData modelMetaData =
                (DefaultModelMetaData) ModelMetaDataRepository
                    .instance()
                    .getModelMetaData(modelNameStripped);
            if (modelMetaData == null) {
                return super.calculateModelName(modelName);
            }
            String searchCriteriaClass =
                modelMetaData.getSearchCriteriaClass();
            if (searchCriteriaClass != null) {
                return searchCriteriaClass;
            }
            return DefaultSearchCriteriaModel.class.getName();
        }

        GenericModelMetaData modelMetaData =
            ModelMetaDataRepository.instance().getModelMetaData(modelName);

        if (modelMetaData != null) {
            String modelPath = modelMetaData.getModelPath();
            if (modelPath != null) {
                return modelPath;
            }
            // Known models without their own class path fall back to the generic DefaultDataModel.
            return DefaultDataModel.class.getName();
        }

        // Only names unknown to the repository go to the base factory's naming rule.
        return super.calculateModelName(modelName);
    }

    /**
     * This method determines the full qualified class name and package name
     * of the read model, that has to be loaded for this model, based on the
     * given model name and the ModelMetaData provided by the ModelMetaDataRepository.
     * 
     * If meta data exists, its model path is used, or DefaultReadOnlyModel
     * if no model path is set. Otherwise the name is determined by the
     * super class.
     * 
     * @see com.welroro.ccb.cfw.cda.session.BasicModelFactory#calculateReadModelName(String)
     */
    protected String calculateReadModelName(String modelName) {

        GenericModelMetaData modelMetaData =
            ModelMetaDataRepository.instance().getModelMetaData(modelName);

        if (modelMetaData != null) {
            String modelPath = modelMetaData.getModelPath();
            if (modelPath != null) {
                return modelPath;
            }
            // The fallback for read models is the read-only model, not DefaultDataModel.
            return DefaultReadOnlyModel.class.getName();
        }

        return super.calculateReadModelName(modelName);
    }

    /**
     * method createModel determines the model class to be instanciated and returns 
     * a new instance. Does additionally set the name of the model into the container
     * in order to offer this as default for the getModelName method
     * 
     * @param modelName  name of the Model for which an instance is to be created.
     * 
     * @see com.welroro.ccb.cfw.cda.session.ModelFactory#createModel(String)
     */
    public DataModel createModel(String modelName)
        throws ModelCreationFailedException {
        DataModel model = super.createModel(modelName);
        if (model instanceof SVLContainer) {
            ((SVLContainer) model).setModelName(modelName);
        }
        // Read models below are not attached to a container; only full data models are.
        model.setModelContainer(
            (SoiModelContainer) ContainerFactory.getCurrentModelContainer());
        return model;
    }

    /**
     * method createReadModel determines the model class to be instanciated and returns 
     * a new instance. Does additionally set the name of the model into the container
     * in order to offer this as default for the getModelName method
     * 
     * @param modelName  name of the ReadModel for which an instance is to be created.
     * 
     * @see com.welroro.ccb.cfw.cda.session.ModelFactory#createReadModel(String)
     */
    public ReadModel createReadModel(String modelName)
        throws ModelCreationFailedException {
        ReadModel model = super.createReadModel(modelName);
        if (model instanceof SVLContainer) {
            ((SVLContainer) model).setModelName(modelName);
        }
        return model;
    }

    /**
     * Created eagerly at class load; the private constructor makes this the only instance.
     */
    private static DefaultModelFactory _instance = new DefaultModelFactory();
}
