package result

import android.content.Context
import android.content.Intent

/**
 * Контракт, определяющий входные данные для создания [Intent], а также тип результирующих
 * данных, которые возвращает [parseResult].
 *
 * @param I Тип входных данных для подготовки вашего вызова.
 * @param O Тип, в котором [parseResult] вернёт данные.
 */
public abstract class ResultContract<I,O> {

    /**
     * Создаёт интент с входным типом [I].
     *
     * @param context Контекст для создания [Intent].
     * @param input Значения [I], используемые для создания [Intent].
     * @return Созданный интент.
     */
    public abstract fun createIntent(context: Context, input:I): Intent

    /**
     * Преобразует полученный результат в [O].
     *
     * @param resultCode Код результата.
     * @param intent Полученный интент или `null`.
     */
    public abstract fun parseResult(resultCode:Int, intent: Intent?):O

    /**
     * Возвращает [SynchronousResult], содержащее тип [O], если можно вернуть
     * результат контракта без запуска интента. Базовая реализация всегда возвращает `null`.
     *
     * @param context Контекст для определения результата.
     * @param input Значения [I], используемые для определения результата.
     * @return Результат синхронного вызова или `null`, если контракт
     * нельзя выполнить синхронно.
     */
    @Suppress("UNUSED_PARAMETER")
    public open fun getSynchronousResult(context: Context, input:I): SynchronousResult<O>?
            = null

    /**
     * Class representing a synchronous result for the given [ResultContract].
     *
     * @param T The type of the held value.
     */
    class SynchronousResult<T>(val value: T)
}
