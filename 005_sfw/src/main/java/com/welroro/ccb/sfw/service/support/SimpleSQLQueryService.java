package com.welroro.ccb.sfw.service.support;

import com.welroro.ccb.func.config.annotation.Mandatory;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.sfw.dao.support.DaoSupport;
import com.welroro.ccb.sfw.dao.support.DaoSupportInputValueTransformer;
import com.welroro.ccb.sfw.domain.BeanPropertyProvider;
import com.welroro.ccb.sfw.domain.BeanPropertyQueryHierarchyResultMapper;
import com.welroro.ccb.sfw.domain.BeanPropertyQueryResultMapper;
import com.welroro.ccb.sfw.domain.PropertyProvider;
import com.welroro.ccb.sfw.domain.SearchResultMapper;
import com.welroro.ccb.sfw.domain.SingleColumnQueryResultMapper;
import com.welroro.ccb.sfw.remoting.dto.SearchResultListDTO;
import com.welroro.ccb.sfw.remoting.soi.CDFArgNode;
import com.welroro.ccb.sfw.remoting.soi.CDFComponentNode;
import com.welroro.ccb.sfw.remoting.soi.CDFListNode;
import com.welroro.ccb.sfw.remoting.soi.CDFNode;
import com.welroro.ccb.sfw.remoting.soi.CDFNodeBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.ReflectionUtils;
import org.springframework.util.StringUtils;

/**
 * SQL QUERY Template service implementation
 *
 */
public class SimpleSQLQueryService extends ServiceTemplateSupport implements ServiceTemplate {

  protected String _query;
  // To provide potential constants with their values to the service query, at times a particular value cannot be hard
  // coded or there will
  // be a necessity to support different values. Since the config file is expected to remain consistent across
  // environments,
  // using the constants will simplify the query strings. This will be used for paging support in concern.
  protected Map<String, String> _constantsMap = new HashMap<String, String>();
  // Set when the output DTO is a SearchResultListDTO; enables paging and the result complete indicator
  protected boolean _supportIsSearchComplete;

  protected boolean _initialized;

  protected DaoSupport _daoSupport;
  /**
   * Depending on the query output or the output list type the DAO query result mapper will be set, either
   * BeanPropertyQueryResultMapper, BeanPropertyQueryHierarchyResultMapper or SingleColumnQueryResultMapper
   * accordingly.
   */
  protected Class<? extends SearchResultMapper> _searchResultMapperClass;

  /**
   * Depending on the configuration of service should provide class or array of classes e.g. List<java.lang.String> or
   * List<java.lang.Object> or List<PersonDTO>
   */
  protected Class<?> _outputClass;

  protected Map<String, DaoSupportInputValueTransformer> _daoSupportInputValueTransformerMap;

  protected DaoSupportInputValueTransformer _daoSupportInputValueTransformer;

  protected String _inputArgumentsValueTransformer;

  private static final String SEARCH_COUNT = "searchCount";

  private static final String START_INDEX = "startIndex";

  private static final String END_INDEX = "endIndex";

  protected final String DEFAULT_RESULT_SIZE = "DefaultResultSetSize";

  protected final String DISABLE_DEFAULT_RESULT_SIZE = "disableResultLimit";

  protected final String MAX_RESULT_SIZE = "MaxResultSetSize";

  private long _defaultResultSize;

  private long _maxResultSize;

  private final String NEGATIVE_RESULT_SIZE = "FUNC_FRMWK_SRV.id0491";

  // The maximum count of search count exceeded
  private final String MAX_RESULT_SIZE_EXCEEDED = "FUNC_FRMWK_SRV.id0489";

  public void init() {
    boolean listOutputType = false;
    String simpleReturnType = null;
    // The first output node of the command's first version decides the result shape; a top-level
    // simple argument is remembered but scanning continues, so a later list node can override it.
    List<CDFNode> outputNodes = CDFNodeBuilder.getInstance().getOutputNodes(getCommandName(), getCommandVersion()[0]);
    // Commands output can be a simple type
    outer: for (CDFNode cdfNode : outputNodes) {
      if (cdfNode instanceof CDFArgNode) {
        simpleReturnType = cdfNode.getType();
        continue;
      }
      if (cdfNode instanceof CDFListNode) {
        if (!cdfNode.isEndNode()) {
          List<CDFNode> children = cdfNode.getChildren();
          for (CDFNode nestedNode : children) {
            if ((nestedNode instanceof CDFComponentNode) && (!nestedNode.isEndNode())) {
              List<CDFNode> subNestedNodes = nestedNode.getChildren();
              for (CDFNode subNestedNode : subNestedNodes) {
                if (subNestedNode instanceof CDFListNode) {
                  listOutputType = true;
                  // A list inside the list's component means nested rows, so the hierarchy mapper
                  // is chosen and no simple type can apply.
                  break outer;
                }
              }
            } else if (nestedNode instanceof CDFArgNode) {
              simpleReturnType = nestedNode.getType();
              break outer;
            }
          }
        }
      }
    }
    // No simple return type ? if no simple return type then must be a component
    if (simpleReturnType == null) {
      Class<?> dtoClass = getOutputDTOClass();
      // The check runs in the SearchResultListDTO direction, so it also holds when the configured
      // output class is a supertype of SearchResultListDTO.
      if (dtoClass.isAssignableFrom(SearchResultListDTO.class)) {
        // Search service will have SearchResultListDTO as an output dto class. For searchable queries to check if
        // more pages are available and out of this query
        _supportIsSearchComplete = true;
        // Assumes the layout output node, then a list, then a component; any other shape fails
        // here with a cast or index exception.
        CDFNode cdfNode = outputNodes.get(0);
        CDFListNode listNode = (CDFListNode) (cdfNode.getChildren().get(0));
        CDFComponentNode compNode = (CDFComponentNode) (listNode.getChildren().get(0));
        String dtoComponentName = compNode.getName();
        // Take child of searchResultList and look for that name's class
        dtoClass = getDtoRegistry().getDTOClass(dtoComponentName);
      }
      _outputClass = dtoClass;
      if (listOutputType) {
        // The output component contains a nested list, so the hierarchy mapper is needed
        _searchResultMapperClass = BeanPropertyQueryHierarchyResultMapper.class;
      } else {
        _searchResultMapperClass = BeanPropertyQueryResultMapper.class;
      }
    } else {
      // Single column result of the simple return type
      _outputClass = getJavaType(simpleReturnType);
      _searchResultMapperClass = SingleColumnQueryResultMapper.class;
    }
    // The name must be a key in the autowired transformer map; if the map was never injected this
    // throws NullPointerException.
    if (StringUtils.hasLength(_inputArgumentsValueTransformer)) {
      _daoSupportInputValueTransformer = _daoSupportInputValueTransformerMap.get(_inputArgumentsValueTransformer);
    }
  }

  /**
   * <p>
   * If paging is on, a list containing the 'complete indicator' of the output list will be given to the caller
   * <p>
   * The DaoSupport instance will extract the property information from the input in order to use it in the query to
   * be executed
   */
  public Object executeQuery(Object pInput) {
    PropertyProvider<?> propertyProvider = new BeanPropertyProvider<>(pInput);
    // Initialization is lazy and unsynchronized, so concurrent first calls may each run init; init
    // only sets fields, so repeat runs give the same result.
    if (!_initialized) {
      init();
      _initialized = true;
    }
    Constructor<? extends SearchResultMapper> constructor = null;
    SearchResultMapper searchResultMapper = null;
    try {
      // Instantiate the configured result mapper for the output class
      constructor = _searchResultMapperClass.getConstructor(new Class[] { Class.class });
      searchResultMapper = constructor.newInstance(_outputClass);
    } catch (Exception e) {
      // like class interface implementation is not correct
      throw new ComponentException(e.getMessage(), e);
    }
    // Lets look under the hood to see if startIndex and searchCount values are present in the DTO
    long searchCount = Long.MIN_VALUE;
    // The constants are copied per call so the paging values added below never leak into the
    // shared configured map.
    Map<String, String> queryInputConstants = new HashMap<String, String>(_constantsMap);
    if (_supportIsSearchComplete) {
      searchCount = determineSearchCount(propertyProvider, queryInputConstants);
    }
    // isListOutput comes from the parent class; search outputs always take the list path, even
    // when it reports false.
    if (isListOutput() || _supportIsSearchComplete) {
      List<Object> outputList =
          _daoSupport.executeQueryForList(_query, propertyProvider, searchResultMapper, _daoSupportInputValueTransformer,
              queryInputConstants);
      if (_supportIsSearchComplete) {
        SearchResultListDTO<Object> result = new SearchResultListDTO<Object>();
        result.setOutputList(outputList);
        // Check if result set complete
        if ((searchCount != Long.MIN_VALUE) && (searchCount < outputList.size())) {
          outputList.remove(outputList.size() - 1);
          result.setIsResultComplete(false);
        } else {
          result.setIsResultComplete(true);
        }
        return result;
      } else {
        return outputList;
      }
    } else {
      // The paging constants are not passed to the single object query.
      return _daoSupport.executeQueryForObject(_query, propertyProvider, searchResultMapper, _daoSupportInputValueTransformer);
    }
  }
  

  /**
   * If the outputDTO support the searchable, the search count will be initiated and check not to exceed the maximum
   * search count
   */
  protected long determineSearchCount(PropertyProvider<?> pPropertyProvider, Map<String, String> pQueryInputConstants) {
    // Rules: startIndex defaults to 0, a zero or absent searchCount falls back to the default size
    // (the max size when the input sets disableResultLimit true), and the final count must be
    // positive.
    long searchCount = 0L;
    long startIndex = 0L;
    boolean disableDefaultResultSize = false;
    if (pPropertyProvider.isReadableProperty(DISABLE_DEFAULT_RESULT_SIZE)) {
      disableDefaultResultSize = Boolean.TRUE.equals(pPropertyProvider.getPropertyValue(DISABLE_DEFAULT_RESULT_SIZE));
    }
    if (pPropertyProvider.isReadableProperty(START_INDEX)) {
      startIndex = getSearchProperty(pPropertyProvider, START_INDEX);
    }
    if (pPropertyProvider.isReadableProperty(SEARCH_COUNT)) {
      // If the search count is not set, the default (or maximum if the limit is disabled) result size is used
      searchCount = getSearchProperty(pPropertyProvider, SEARCH_COUNT);
      if(searchCount == 0) {
        searchCount = disableDefaultResultSize ? getMaxResultSize() : getDefaultResultSize();
      }
      // check for exceeding max result size
      if (_maxResultSize > 0 && searchCount > _maxResultSize) {
        throw new ComponentException(MAX_RESULT_SIZE_EXCEEDED, new Object[] {_maxResultSize, searchCount});
      }
    } else {
      searchCount = disableDefaultResultSize ? getMaxResultSize() : getDefaultResultSize();
    }
    // Also catches an unconfigured default or max size, which leaves the fallback at 0.
    if (searchCount <= 0) {
      throw new ComponentException(NEGATIVE_RESULT_SIZE, new Object[] {searchCount});
    }
    pQueryInputConstants.put(START_INDEX, String.valueOf(startIndex));
    // we provide +1 search count to mark if there are additional pages available
    pQueryInputConstants.put(SEARCH_COUNT, String.valueOf(searchCount + 1));
    // Example: startIndex 20 and searchCount 10 give searchCount 11 and endIndex 31 for the query.
    pQueryInputConstants.put(END_INDEX, String.valueOf(searchCount + startIndex + 1));
    return searchCount;
  }

  private long getMaxResultSize() {
    return _maxResultSize;
  }

  private long getDefaultResultSize() {
    return _defaultResultSize;
  }

  /**
   * @see ServiceTemplate#getServiceMethod(String)
   */
  @Override
  public Method getServiceMethod(String pCommandVersion) {
    // Core does not know this methods argument's types
    return ReflectionUtils.findMethod(getClass(), "executeQuery", new Class[] { Object.class });
  }

  // -- SPRING MAPPINGS
  /**
   * The sql query statement which will operate on concerned DB either by using POJO java properties as query input
   * argument or constant variables
   */
  public void setQuery(String pQuery) {
    _query = pQuery;
  }

  /**
   * Set constants properties that will be required and/or can not be hard coded into query string
   */
  public void setConstantsMap(Map<String, String> pConstantsMap) {
    // Replaces the initial empty map; a missing size key leaves the earlier value, and a
    // non-numeric value throws NumberFormatException.
    _constantsMap = pConstantsMap;
    if (_constantsMap.containsKey(MAX_RESULT_SIZE)) {
      String value = _constantsMap.get(MAX_RESULT_SIZE);
      _maxResultSize = Long.parseLong(value);
    }
    // The max size is read first so the default can be checked against it; a default with no
    // positive max is not checked.
    if (_constantsMap.containsKey(DEFAULT_RESULT_SIZE)) {
      String value = _constantsMap.get(DEFAULT_RESULT_SIZE);
      _defaultResultSize = Long.parseLong(value);
      if(_maxResultSize > 0 && _defaultResultSize > _maxResultSize) {
        throw new ComponentException("The default result size should not be bigger than an absolute maximum result size.");
      }
    } 
  }

  @Autowired(required = false)
  public void setDaoSupportInputValueTransformer(Map<String, DaoSupportInputValueTransformer> pDaoSupportValueTransformerMap) {
    _daoSupportInputValueTransformerMap = pDaoSupportValueTransformerMap;
  }

  public void setInputArgumentsValueTransformer(String pInputArgumentsValueTransformer) {
    _inputArgumentsValueTransformer = pInputArgumentsValueTransformer;
  }

  @Mandatory
  public void setDaoSupport(DaoSupport pDaoSupport) {
    _daoSupport = pDaoSupport;
  }

  protected long getSearchProperty(PropertyProvider<?> pPropertyProvider, String pPropertyName) {

    Object propertyValue = pPropertyProvider.getPropertyValue(pPropertyName);

    if (propertyValue == null) {
      return 0L;
    }
    // property should be a positive number or zero.
    return ((Number) propertyValue).longValue();
  }

}
