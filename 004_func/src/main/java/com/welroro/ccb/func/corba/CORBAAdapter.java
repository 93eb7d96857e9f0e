package com.welroro.ccb.func.corba;

import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * Утилиты работы с CORBA. Класс не зависит от Spring или Tuxedo или чего-то другого и может использоваться внутри любого фреймворка.
 */

public class CORBAAdapter {

    /**
     * WHAT-IDентификатор.
     */
    public final static String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/corba/CORBAAdapter.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * ORB (создаётся в {@link com.welroro.ccb.func.corba.CORBAAdapter#getORB}).
     */
    protected ORB _orb;

    /**
     * volatile обеспечивает видимость значения между потоками (но не гарантирует атомарность операции).
     */
    protected volatile NamingContextExt _initialContext;

    /**
     * корневой POA
     */
    protected POA _rootPoa;

    /**
     * Настройки из файла свойств ORB
     */
    private final Properties _orbProps;

    /**
     * Дополнительные настройки CORBA, задаваемые инициализацией фреймворка Имеют более высокий приоритет над _orbProps !
     */
    private Properties _additionalOrbProps;

    /**
     * Passed to ORB.init as the argument array. It stays null unless an initORB overload taking
     * arguments sets it.
     */
    private String[] _orbArgs;

    /**
     * Keyed by property file name or by "host:port". It is only accessed inside static
     * synchronized methods, so the class lock guards it.
     */
    private static Map<String, CORBAAdapter> _corbaAdapters = new HashMap<>();

    protected final static Logger LOG = Logger.getLogger("SystemLog");

    /**
     * Поток, крутящий ORB.
     */
    OrbThread _orbThread;

    /**
     * Used for host/port adapters. The empty _orbProps makes initializeTimeoutSettings fall back
     * to system properties.
     */
    private CORBAAdapter() {
        this._orbProps = new Properties();
        initializeTimeoutSettings();
    }

    /**
     * Приватный конструктор класса {@link CORBAAdapter}.
     *
     * @param pPropertyFileName Имя файла свойств ORB, загружаемого из classpath.
     */
    private CORBAAdapter(final String pPropertyFileName) {

        if (LOG.isLoggable(Level.INFO)) {
            LOG.info("Reading " + pPropertyFileName + "...");
        }
        // Throws SystemException when the resource is missing or unreadable. getInstance then
        // stores nothing.
        this._orbProps = readProperties(pPropertyFileName);
        initializeTimeoutSettings();
    }

    /**
     * Получить экземпляр класса {@link CORBAAdapter} для CORBA-вызовов, исходный файл конфигурации - {@code orb.properties}.
     *
     * @return Экземпляр класса {@link CORBAAdapter}.
     */
    public static CORBAAdapter instance() {
        return getInstance("orb.properties");
    }

    /**
     * Получение экземпляра класса {@link CORBAAdapter} для CORBA-вызовов.
     *
     * @param pPropertyFileName Имя файла свойств ORB, загружаемого из classpath.
     * @return Экземпляр класса {@link CORBAAdapter}.
     */
    public static synchronized CORBAAdapter getInstance(String pPropertyFileName) {

        // Получение экземпляра класса CORBAAdapter
        CORBAAdapter lCORBAdapter;
        // One adapter per property file name. Later calls with the same name return the cached
        // instance and never re-read the file.
        if (_corbaAdapters.containsKey(pPropertyFileName)) {
            lCORBAdapter = _corbaAdapters.get(pPropertyFileName);
        } else {
            lCORBAdapter = new CORBAAdapter(pPropertyFileName);
            _corbaAdapters.put(pPropertyFileName, lCORBAdapter);
        }

        return lCORBAdapter;
    }

    /**
     * Получение экземпляра класса {@link CORBAAdapter} для CORBA-вызовов.
     *
     * @param pHost Адрес сервера CORBA.
     * @param pPort Порт сервера CORBA.
     * @return Экземпляр класса {@link CORBAAdapter}.
     */
    public static synchronized CORBAAdapter getInstance(String pHost, String pPort) {

        // Получение экземпляра класса CORBAAdapter
        String lKey = pHost+":"+pPort;
        CORBAAdapter lCORBAdapter;
        // The host:port key, e.g. "srv:2809", is separate from property-file keys in the same map.
        if (_corbaAdapters.containsKey(lKey)) {
            lCORBAdapter = _corbaAdapters.get(lKey);
        } else {
            lCORBAdapter = new CORBAAdapter();
            // The ORB is created before the adapter is cached. If initORB throws, nothing is
            // stored and the next call tries again.
            lCORBAdapter.initORB(pHost, pPort);
            _corbaAdapters.put(lKey, lCORBAdapter);
        }

        return lCORBAdapter;
    }

    /**
     * Поиск CORBA-объекта в именном контексте.
     *
     * @param pContext Именной контекст.
     * @param pName    Имя искомого объекта.
     * @return Ссылка на найденный CORBA-объект или {@code null}, если объект не обнаружен или имя некорректно.
     * @throws SystemException Если поиск не может быть продолжен.
     */
    public org.omg.CORBA.Object findCorbaObject(NamingContextExt pContext, String pName) {

        try {
            if (LOG.isLoggable(Level.INFO)) {
                LOG.info("Searching for: " + pName + " in the naming context");
            }
            // Both NotFound and an invalid name yield null, so callers cannot tell them apart.
            // Only CannotProceed propagates.
            return pContext.resolve_str(pName);

        } catch (org.omg.CosNaming.NamingContextPackage.NotFound e) {
            return null;

        } catch (org.omg.CosNaming.NamingContextPackage.CannotProceed e) {
            throw new SystemException("FUNC_UTIL.id103", e, new Object[]{pName, e});
        } catch (org.omg.CosNaming.NamingContextPackage.InvalidName e) {
            return null;
        }
    }

    /**
     * Проверка доступности ORB-объекта.
     *
     * @param pObject ORB-объект.
     * @return {@code true}, если объект доступен, и {@code false} в противном случае.
     */
    public boolean isObjectAlive(org.omg.CORBA.Object pObject) {
        boolean result = false;
        try {
            // Any failure, including a communication error with the server, counts as not alive.
            result = !pObject._non_existent();
        } catch (Throwable t) {
            // nothing to do
        }
        return result;
    }

    /**
     * Проверяем ссылку. Если пустая - дёргаем метод.
     *
     * @return Initial naming context
     */
    public NamingContextExt getInitialNamingContext() {

        NamingContextExt result;

        // отдаём готовый контекст
        result = _initialContext;
        if (result != null) {
            return result;
        }

        // инициализация представления Initial Naming Context
        newInitialNamingContext();

        return _initialContext;
        
    }

    /**
     * Удостовериться, что необходимое представление Initial Naming Context
     * создано.
     */
    protected synchronized void newInitialNamingContext() {
        // отдаём готовый контекст
        if (_initialContext != null) return;
                
        // создаем новый контекст и помещаем в разделяемую переменную
        if (_initialContext == null) try {
            if (LOG.isLoggable(Level.INFO)) {
                LOG.info("Bootstrap initial naming context using \"resolve_initial_references(\"NameService\")\"");
            }

            // getORB() creates the ORB on first use. NameService is resolved from ORBInitRef or
            // ORBInitialHost and ORBInitialPort in the ORB properties.
            org.omg.CORBA.Object obj = this.getORB().resolve_initial_references("NameService");
            if (obj == null) {
                throw new SystemException("FUNC_UTIL.id101");
            }
            // The field is assigned only after narrow succeeds, so a failed bootstrap leaves it
            // null and the next call retries.
            _initialContext = NamingContextExtHelper.narrow(obj);
        } catch (org.omg.CORBA.ORBPackage.InvalidName e) { // org.omg.CORBA.ORB.resolve_initial_references()
            throw new SystemException("FUNC_UTIL.id100", e, new Object[]{e.getMessage()});
        } catch (org.omg.CORBA.SystemException e) {
            throw new SystemException("FUNC_UTIL.id100", e, new Object[]{e.getMessage()});
        }
        
    }

    /**
     * Возвращает ссылку на экземпляр Root POA и выполняет её инициализацию.
     * Завершается нормально или по подсистемному исключению.
     *
     * @return POA-representation of the Root POA.
     * @throws SystemException ошибка обращения к ORB.
     * @see #activateServant
     */
    public POA getRootPOA() {

        // Cached after the first successful resolve. Later calls return the same POA.
        if (_rootPoa != null) {
            return _rootPoa;
        }
        
        ORB orb = getORB();
        try {
            // resolve_initial_references does not return null for a valid id here, and an unknown
            // id surfaces as InvalidName.
            _rootPoa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
        } catch (org.omg.CORBA.ORBPackage.InvalidName e) { // org.omg.CORBA.ORB.resolve_initial_references()
            throw new SystemException("FUNC_UTIL.id0107", e, new Object[]{e.getMessage()});
        }

        return _rootPoa;
    }

    /**
     * Разбор строки пути корневого контекста и получение именного контекста.
     *
     * @param pContext Путь-строка вида &lt;NS&gt;/...
     * @return именной контекст или {@code null}, если контекст не найден.
     * @throws SystemException не удалось прочесть контекст.
     */
    public NamingContextExt getContext(String pContext) {
        NamingContextExt init = getInitialNamingContext();
        try {
            // A null or empty path means the initial context itself.
            if (pContext == null || pContext.length() == 0) {
                return init;
            }
            // NotFound is caught without rethrowing and falls through to return null.
            // CannotProceed and InvalidName are thrown as SystemException.
            return NamingContextExtHelper.narrow(init.resolve_str(pContext));
        } catch (org.omg.CosNaming.NamingContextPackage.NotFound e) { // org.omg.CosNaming.NamingContextExt.resolve_str()
        } catch (org.omg.CosNaming.NamingContextPackage.CannotProceed e) { // org.omg.CosNaming.NamingContextExt.resolve_str()
            throw new SystemException("FUNC_UTIL.id104", e, new Object[]{e.getMessage()});
        } catch (org.omg.CosNaming.NamingContextPackage.InvalidName e) {
            throw new SystemException("FUNC_UTIL.id104", e, new Object[]{e.getMessage()});
        }
        return null;
    }

    /**
     * Преобразование имени в виде строки в массив {@link org.omg.CosNaming.NameComponent}.
     *
     * @param pPath имя-путь в виде строки.
     * @return массив {@link org.omg.CosNaming.NameComponent}.
     */    
    public NameComponent[] pathToName(String pPath) {
        // Empty segments are skipped by StringTokenizer, so "a//b/" gives two components. An empty
        // string gives a zero-length array. Every kind is "".
        StringTokenizer tok = new StringTokenizer(pPath, "/");
        NameComponent[] result = new NameComponent[tok.countTokens()];
        for (int i = 0; i < result.length; ++i) {
            result[i] = new NameComponent(tok.nextToken(), "");
        }
        return result;
    }

    /**
     * Create a naming context under the Initial Naming Context. <br>Context path
     * is the fully qualified relative path like business/system/...
     *
     * @param pName context name path like business/system/...
     * @return naming context.
     * @throws SystemException unable to write context.
     */
    public NamingContextExt createContext(String pName) {

        if (LOG.isLoggable(Level.INFO)) {
            LOG.info("Creating a naming context: " + pName);
        }

        return createContext(getInitialNamingContext(), pathToName(pName));

    }

    /**
     * Create a naming context under the first parameter.
     *
     * @param pContext   parent naming context.
     * @param pNameAsArr array of Name component.
     *
     * @return naming context.
     * @throws SystemException unable to write context.
     */
    public NamingContextExt createContext(NamingContextExt pContext, NameComponent ... pNameAsArr) {
        
        // Creates the path one component at a time. An existing component is resolved and not
        // recreated, so repeated calls with the same path are idempotent.
        NamingContextExt currCtx = pContext;
        NameComponent[]  partPath = new NameComponent[1];
        try {
            for (int i = 0; i < pNameAsArr.length; ++i) {
                partPath[0] = pNameAsArr[i];
                try {
                    // пытаемся создать. если не вышло - проверяем, не существует ли?
                    currCtx = NamingContextExtHelper.narrow(currCtx.bind_new_context(partPath));
                } catch (org.omg.CosNaming.NamingContextPackage.AlreadyBound e) {
                    // If the bound name is an object rather than a context, narrow fails with a
                    // CORBA BAD_PARAM system exception, which is not caught here.
                    currCtx = NamingContextExtHelper.narrow(currCtx.resolve(partPath));
                }
            }
            return currCtx;
        } catch (org.omg.CosNaming.NamingContextPackage.NotFound e) {
            throw new SystemException("FUNC_UTIL.id106", e, new Object[]{e.getMessage()});
        } catch (org.omg.CosNaming.NamingContextPackage.CannotProceed e) {
            throw new SystemException("FUNC_UTIL.id106", e, new Object[]{e.getMessage()});
        } catch (org.omg.CosNaming.NamingContextPackage.InvalidName e) {
            throw new SystemException("FUNC_UTIL.id106", e, new Object[]{e.getMessage()});
        }
        
    }

    /**
     * Create a naming context under the first parameter. <br> Context path is
     * the fully qualified relative path like business/system/...
     *
     * @param pCurrCtx current naming context
     * @param pName    context name path like business/system/...
     * @return naming context.
     * @throws SystemException unable to write context.
     */
    public final NamingContextExt createContext(NamingContextExt pCurrCtx, String pName) {

        // A null or empty name returns the given context unchanged and binds nothing.
        if (pName == null || pName.length() == 0) {
            return pCurrCtx;
        }
        if (LOG.isLoggable(Level.INFO)) {
            LOG.info("Creating a naming context: " + pName);
        }

        try {

            NamingContextExt lResultPath    = pCurrCtx;
            // to_name parses the stringified CosNaming form, so "a.k/b" gives id "a" with kind
            // "k". This differs from pathToName, which leaves kind empty.
            NameComponent[]  publicPath     = pCurrCtx.to_name(pName);
            
            NameComponent[]  partPath       = new NameComponent[1];

            for (int i = 0; i < publicPath.length; ++i) {
                partPath[0] = publicPath[i];
                try {
                    // пытаем создать пространство имён
                    lResultPath = NamingContextExtHelper.narrow(lResultPath.bind_new_context(partPath));
                } catch (org.omg.CosNaming.NamingContextPackage.AlreadyBound e) {
                    // пространство имён уже существует - берём его
                    lResultPath = NamingContextExtHelper.narrow(lResultPath.resolve(partPath));
                }
            }

            return lResultPath;

        } catch (org.omg.CosNaming.NamingContextPackage.NotFound e) {
            throw new SystemException("FUNC_FRMWK_CMN.id106", e, new Object[]{e.getMessage()});
        } catch (org.omg.CosNaming.NamingContextPackage.CannotProceed e) {
            throw new SystemException("FUNC_FRMWK_CMN.id106", e, new Object[]{e.getMessage()});
        } catch (org.omg.CosNaming.NamingContextPackage.InvalidName e) {
            throw new SystemException("FUNC_FRMWK_CMN.id106", e, new Object[]{e.getMessage()});
        }
    }
    
    /**
     * Проверяем ссылку. Если пустая - дёргаем метод.
     * @return Текущее значение {@link #_orb}
     */
    public final synchronized ORB getORB() {
        // Lazy creation under the instance lock, so concurrent callers share one ORB.
        if (!isConnected()) {
            _orb = createORB();
        }
        return _orb;
    }

    /**
     * Проверить, выполнена ли инициализация _orb в методе {@link #createORB()}.
     * @return true, если инициализация выполнена.
     */
    public final synchronized boolean isConnected () {
        return !(_orb == null);
    }
    
    /**
     * Изменение параметров инициализации _orb и вызов метода {@link #getORB()}.
     * @param pOrbArgs Тот же параметр, что передаётся org.omg.CORBA.ORB
     * @return Экземпляр _orb.
     */
    public ORB initORB(String ...pOrbArgs) {
        // Clearing _orb makes getORB build a new ORB from the updated arguments. The cached naming
        // context and root POA are cleared because they belong to the old ORB. The old ORB is
        // dropped here without destroy().
        _orb = null;
        _orbArgs = pOrbArgs;
        _initialContext = null;
        _rootPoa = null;
        return getORB();
    }

    /**
     * Изменение параметров инициализации _orb и вызов метода {@link #getORB()}.
     * @param pHost Адрес сервера.
     * @param pPort Порт сервера.
     * @return Экземпляр _orb.
     */
    public final ORB initORB(String pHost, String pPort) {

        _orb = null;
        // Replaces any earlier additional properties, while _orbArgs stays as it was.
        _additionalOrbProps = new Properties();
        // For example, host "srv" and port "2809" give "corbaloc:iiop:srv:2809/NameService".
        _additionalOrbProps.setProperty("ORBInitRef.NameService", "corbaloc:iiop:"+pHost+":"+pPort+"/NameService");
        _additionalOrbProps.setProperty("org.omg.CORBA.ORBInitialHost", pHost);
        _additionalOrbProps.setProperty("org.omg.CORBA.ORBInitialPort", pPort);
        _initialContext = null;
        _rootPoa = null;
        return getORB();
    }

    /**
     * Изменение параметров инициализации CORBAAdapter и вызов метода {@link #getORB()}.
     * @param pOrbArgs Аргументы ORB.
     * @param pProperties Дополнительные свойства ORB.
     * @return ORB.
     */
    public ORB initORB(String[] pOrbArgs, Properties pProperties) {
        // Both arguments and properties are replaced. A null pProperties means only the file and
        // system properties are used.
        _orb = null;
        _orbArgs = pOrbArgs;
        _additionalOrbProps = pProperties;
        _initialContext = null;
        _rootPoa = null;
        return getORB();
    }

    /**
     * Инициализация _orb на основе параметров _orbProps и _additionalOrbProps.
     *
     * @return Интерфейс ORB, используемый для запросов к CORBA-серверу.
     */
    private ORB createORB() {
        Properties lProperties;

        // The layers override in a fixed order: JVM system properties first, then the file
        // properties, then _additionalOrbProps last. A key in _additionalOrbProps therefore wins
        // over the same key in the file, and a file key wins over a system property.
        lProperties = new Properties();
        lProperties.putAll(System.getProperties());
        lProperties.putAll(_orbProps);
        if (this._additionalOrbProps != null) {
            lProperties.putAll(_additionalOrbProps);
        }

        return ORB.init(this._orbArgs, lProperties);

    }

    /**
     * An ORB set here skips createORB. isConnected() is then true, so getORB returns it as it is.
     */
    public void setORB(ORB pOrb) {
        _orb = pOrb;
    }

    /**
     * Зарегистрировать объект в именном контексте или обновить регистрационные
     * данные.
     *
     * @param pRebind   Перерегистрировать объект
     * @param pContext  именной контекст.
     * @param pObjName  имя объекта в системе имён.
     * @param pObjKind  вид объекта в системе имён.
     * @param pObject   регистрируемый/поправляемый экземпляр CORBA-объекта.
     *
     * @return true если операция регистрации объекта прошла успешно
     * @throws SystemException ошибка регистрации
     */
    public boolean bind(boolean pRebind, NamingContextExt pContext, String pObjName, String pObjKind, org.omg.CORBA.Object pObject) {

        boolean isDone = false;
        // The name is a single component and is not split on '/'. A name containing '/' becomes
        // one id.
        NameComponent[] nc = new NameComponent[]{new NameComponent(pObjName, pObjKind)};

        try {
            if (pRebind) {
                pContext.rebind(nc, pObject);
            } else {
                pContext.bind(nc, pObject);
            }
            isDone = true;
        } catch (InvalidName e) {
            throw new SystemException("FUNC_UTIL.id0108", e, new Object[]{pObjName, pContext, e.getMessage()});
        } catch (org.omg.CosNaming.NamingContextPackage.NotFound e) {
            throw new SystemException("FUNC_UTIL.id0108", e, new Object[]{pObjName, pContext, e.getMessage()});
        } catch (org.omg.CosNaming.NamingContextPackage.CannotProceed e) {
            throw new SystemException("FUNC_UTIL.id0108", e, new Object[]{pObjName, pContext, e.getMessage()});
        } catch (org.omg.CosNaming.NamingContextPackage.AlreadyBound e) {
            // Only reachable with bind. rebind replaces an existing binding instead, so false
            // means the name was already taken.
            isDone = false;
        }
        
        return isDone;
    }

    /**
     * Зарегистрировать объект в именном контексте или обновить регистрационные
     * данные.
     *
     * @param pRebind           Перерегистрировать объект
     * @param pContext          именной контекст.
     * @param pContextAsArr     путь размещения в виде массива
     * @param pObjName          имя объекта в системе имён.
     * @param pObject           регистрируемый/поправляемый экземпляр
     * CORBA-объекта.
     *
     * @return true если операция регистрации объекта прошла успешно
     * @throws SystemException ошибка регистрации
     */
    public boolean bindExt(boolean pRebind, NamingContextExt pContext, NameComponent[] pContextAsArr, String pObjName, org.omg.CORBA.Object pObject) {

        boolean isDone = false;
        // собираем в массив
        NameComponent[] nc = pathToName(pObjName);
        
        try {
             
            // For "a/b/obj", contexts "a" and "a/b" are created or resolved under pContext, then
            // the full three-part name is bound.
            if (nc.length > 1) {
                NameComponent [] ncNameShortArr = new NameComponent [nc.length-1];
                System.arraycopy(nc, 0, ncNameShortArr, 0, nc.length-1);
                createContext(pContext, ncNameShortArr);
            }

            if (pRebind) {
                pContext.rebind(nc, pObject);
            } else {
                pContext.bind(nc, pObject);
            }
            isDone = true;
        } catch (InvalidName e) {
            throw new SystemException("FUNC_UTIL.id0108", e, new Object[]{pObjName, pContext, e.getMessage()});
        } catch (org.omg.CosNaming.NamingContextPackage.NotFound e) {
            throw new SystemException("FUNC_UTIL.id0108", e, new Object[]{pObjName, pContext, e.getMessage()});
        } catch (org.omg.CosNaming.NamingContextPackage.CannotProceed e) {
            throw new SystemException("FUNC_UTIL.id0108", e, new Object[]{pObjName, pContext, e.getMessage()});
        } catch (org.omg.CosNaming.NamingContextPackage.AlreadyBound e) {
            isDone = false;
        }
        return isDone;
    }

    /**
     * Разрегистрировать объект в пространстве имён.
     *
     * @param pContext именной контекст.
     * @param pObjName имя объекта в системе имён.
     * @param pObjKind вид объекта в системе имён.
     *
     * @throws SystemException ошибка регистрации
     */
    public void unbind(NamingContextExt pContext, String pObjName, String pObjKind) {

        // The name is split on '/' with empty kinds, so it must match bindings made that way. An
        // unknown name throws SystemException.
        NameComponent[] nc = pathToName(pObjName);

        try {
            pContext.unbind(nc);
        } catch (InvalidName e) {
            throw new SystemException("FUNC_UTIL.id0109", e, new Object[]{pObjName, pContext, e.getMessage()});
        } catch (org.omg.CosNaming.NamingContextPackage.NotFound e) {
            throw new SystemException("FUNC_UTIL.id0109", e, new Object[]{pObjName, pContext, e.getMessage()});
        } catch (org.omg.CosNaming.NamingContextPackage.CannotProceed e) {
            throw new SystemException("FUNC_UTIL.id0109", e, new Object[]{pObjName, pContext, e.getMessage()});
        }
    }

    /**
     * Активировать POA.
     * <br>Инкапсулирует стандартный вызов, требующий, чтобы все исключительные ситуации уровня
     * {@link org.omg.PortableServer.POAPackage} распространялись в системные исключительные ситуации фреймворка
     * подсистемы CCB (@link {@link com.welroro.ccb.func.ect.SystemException}).
     *
     * @param pPOA активируемый POA.
     * @throws SystemException      В случае ошибки активации сервера.
     * @see                         #activateServant
     */
    public void activatePOA(POA pPOA) {
        try {
            pPOA.the_POAManager().activate();
        } catch (org.omg.PortableServer.POAManagerPackage.AdapterInactive e) { // org.omg.PortableServer.POAManager.activate()
            throw new SystemException("FUNC_UTIL.id0207", e, new Object[]{e.getMessage()});
        }
    }

    /**
     * Активация servant'а на Root POA и получение ссылки.
     * <br>Инкапсулирует стандартный вызов, требующий, чтобы все исключительные ситуации уровня
     * {@link org.omg.PortableServer.POAPackage} распространялись в системные исключительные ситуации фреймворка
     * подсистемы CCB (@link {@link com.welroro.ccb.func.ect.SystemException}).
     *
     * @param pServant точка входа в сервер.
     * @return ссылка на активизированный сервер.
     * @throws SystemException ошибка создания ссылки.
     * @see #getRootPOA
     */
    public org.omg.CORBA.Object activateServant(org.omg.PortableServer.Servant pServant) {

        org.omg.CORBA.Object result;
        try {
            // The Root POA uses IMPLICIT_ACTIVATION and UNIQUE_ID, so an inactive servant is
            // activated by this call and an active one yields its existing reference.
            result = getRootPOA().servant_to_reference(pServant);
        } catch (org.omg.PortableServer.POAPackage.ServantNotActive e) { // org.omg.PortableServer.POA.servant_to_reference()
            throw new SystemException("FUNC_UTIL.id0112", e, new Object[]{e.getMessage()});
        } catch (org.omg.PortableServer.POAPackage.WrongPolicy e) { // org.omg.PortableServer.POA.servant_to_reference()
            throw new SystemException("FUNC_UTIL.id0112", e, new Object[]{e.getMessage()});
        }

        return result;
    }

    /**
     * Деактивировать servant на Root POA.
     * <br>Инкапсулирует стандартный вызов, требующий, чтобы все исключительные ситуации уровня
     * {@link org.omg.PortableServer.POAPackage} распространялись в системные исключительные ситуации фреймворка
     * подсистемы CCB (@link {@link com.welroro.ccb.func.ect.SystemException}).
     *
     * @throws SystemException ошибка деактивации.
     */
    public void deactivateServant(org.omg.PortableServer.Servant pServant) {
        try {
            POA lRootPOA = getRootPOA();
            // The servant must already be active on the Root POA, otherwise ServantNotActive is
            // thrown.
            byte[] servantID = lRootPOA.servant_to_id(pServant);
            lRootPOA.deactivate_object(servantID);
        } catch (org.omg.PortableServer.POAPackage.ServantNotActive e) { // org.omg.PortableServer.POA.servant_to_id()
            throw new SystemException("FUNC_UTIL.id0113", e, new Object[]{e.getMessage()});
        } catch (org.omg.PortableServer.POAPackage.WrongPolicy e) { // org.omg.PortableServer.POA.servant_to_id()
            throw new SystemException("FUNC_UTIL.id0113", e, new Object[]{e.getMessage()});
        } catch (org.omg.PortableServer.POAPackage.ObjectNotActive e) { // org.omg.PortableServer.POA.deactivate_object()
            throw new SystemException("FUNC_UTIL.id0113", e, new Object[]{e.getMessage()});
        }
    }

    /**
     * CORBA server starter. Attempts to activate an ORB server that would
     * prepare input ports for incoming request processing. <br>If there is some
     * code that is executed after activation of this method it needs to be
     * synchronized outside. <br>Encapsulates standard calls coherency of all
     * {@link org.omg.PortableServer.POAPackage} caughts that are wrapped with
     * system errors of {@link com.welroro.ccb.func.ect.SystemException}.
     *
     * @throws SystemException Системные ошибки при старте сервера CORBA.
     */
    public synchronized void startBackgroungCorbaServer() {

        // Activate POA manager (set the POA manager's state to ACTIVE).
        POA rootpoa = getRootPOA();
        try {
            // The POA manager is activated before the ORB thread starts, so requests that arrive
            // once run() begins are dispatched and not held.
            rootpoa.the_POAManager().activate();
        } catch (org.omg.PortableServer.POAManagerPackage.AdapterInactive e) { // org.omg.PortableServer.POAManager.activate()
            throw new SystemException("FUNC_UTIL.id0207", e, new Object[]{e.getMessage()});
        }

        // The same OrbThread object is reused while _orbThread is set. Thread.start() on an
        // already started thread throws IllegalThreadStateException, so a second start needs
        // stopBackgroungCorbaServer to clear the field first.
        if (_orbThread == null) {
            _orbThread = new OrbThread();
        }
        _orbThread.start();

    }

    private class OrbThread extends Thread {
        OrbThread () {
            setName("OrbThread");
        }
        @Override
        public void run() {
            // The thread keeps the ORB event loop running so the calling thread is not blocked.
            LOG.info("Before ORB.run");
            // ORB.run() blocks until the ORB is shut down, so "After ORB.run" is logged only then.
            getORB().run();
            LOG.info("After ORB.run");
        }
    }

    /**
     * GenericGetter.<br>
     *
     * @return a {@link #_orbProps}
     */
    public Properties getOrbProperties() {
        return _orbProps;
    }


    /**
     * Чтение свойств ORB из ресурса classpath с подстановкой переменных окружения.
     */
    protected final Properties readProperties(final String pPropertyFileName) {

        Properties orbProps = new Properties();

        InputStream stream = null;
        try {
            // Resolved through the thread context class loader, so the classpath of the calling
            // thread decides which file is found.
            stream = Thread.currentThread().getContextClassLoader().getResourceAsStream(pPropertyFileName);

            if (stream != null) {
                // Reading property file
                orbProps.load(stream);

            } else
                throw new SystemException("FUNC_UTIL.id0202", pPropertyFileName, "classpath");
        } catch (FileNotFoundException e) {
            throw new SystemException("FUNC_UTIL.id0202", e, new Object[]{pPropertyFileName, "classpath"});
        } catch (IOException e) {
            throw new SystemException("FUNC_UTIL.id0203", e, new Object[]{pPropertyFileName, e.getMessage()});
        } finally {
            // A close failure is ignored, so properties already loaded are still returned.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                // nothing to do
            }
        }
        // Хост и порт извлекаются из ORBInitRef.NameService вида
        // corbaloc:iiop:<host>:<port>/NameService, если они не заданы явно

        String initRef = orbProps.getProperty("ORBInitRef.NameService");
        if (initRef != null) {

            // Split on ':' so that "corbaloc:iiop:srv:2809/NameService" gives parts[2] = "srv" and
            // parts[3] = "2809/NameService", which is cut at '/' to "2809". A value with fewer
            // than four ':'-separated parts throws ArrayIndexOutOfBoundsException here, and only
            // for a key that has not been set explicitly.
            String[] initRefParts = initRef.split(":");
            if (orbProps.getProperty("org.omg.CORBA.ORBInitialHost") == null) {
                orbProps.setProperty("org.omg.CORBA.ORBInitialHost", initRefParts[2]);
            }
            if (orbProps.getProperty("org.omg.CORBA.ORBInitialPort") == null) {
                orbProps.setProperty("org.omg.CORBA.ORBInitialPort", initRefParts[3].split("/")[0]);
            }
        }
        Set<String> lKeys = orbProps.stringPropertyNames();
        for (String key : lKeys) {
            // Environment variables are substituted after host and port are derived, so derived
            // values that contain variables are expanded as well. Every string property is
            // rewritten in place.
            orbProps.setProperty(key, StringUtils.replaceVariables(orbProps.getProperty(key), System.getenv()));
        }
        return orbProps;

    }

    /**
     * Перенос таймаутов CORBA в системные свойства IBM ORB.
     */
    private void initializeTimeoutSettings() {

        // Empty file properties, from the no-arg constructor or an empty file, make the timeouts
        // come from JVM system properties.
        Properties lProperties = getOrbProperties();
        if (lProperties.isEmpty()) {
            lProperties = System.getProperties();
        }
        String lProperty;
        lProperty = lProperties.getProperty("CORBAReadTimeout");
        if (lProperty != null) {
            // These are process-wide system properties, so the last adapter created sets the
            // timeouts for every ORB created afterwards.
            System.setProperty("com.ibm.CORBA.RequestTimeout", lProperty);
        }
        lProperty = lProperties.getProperty("CORBAConnectionTimeout");
        if (lProperty != null) {
            System.setProperty("com.ibm.CORBA.ConnectionTimeout", lProperty);
        }

    }

    /**
     * CORBA server stopper.<br>
     * Encapsulates standard calls coherency of {@link SecurityException}.
     */
    public final synchronized void stopBackgroungCorbaServer() {
        
        if (_orbThread != null) {
            try {
                // The ORB is shut down so that run() returns, and it is dropped so that a later
                // start builds a new ORB. The references are cleared in finally even if a call
                // throws, so a later start creates a new thread.
                _orb.shutdown(false);
                _orb.destroy();
                _orbThread.interrupt();
            } catch (Exception e) {
                // nothing to do
            } finally {
                _orbThread = null;
                _orb = null;
                _rootPoa = null;
                _initialContext = null;
            }
        }
    }
    
    public static synchronized void shutdown () {
        // Stops, destroys and forgets every connected adapter. After clear(), getInstance builds
        // new adapters and re-reads the files.
        for (CORBAAdapter lCorbaAdapter: _corbaAdapters.values()) {
            if (lCorbaAdapter.isConnected()) {
                lCorbaAdapter.stopBackgroungCorbaServer();
                // Taking _orb directly, not getORB(), avoids creating a new ORB just to destroy
                // it.
                if (lCorbaAdapter._orb != null) {
                    lCorbaAdapter._orb.destroy();
                }
                lCorbaAdapter._orb = null;
            }
        }
        _corbaAdapters.clear();
    }

}
